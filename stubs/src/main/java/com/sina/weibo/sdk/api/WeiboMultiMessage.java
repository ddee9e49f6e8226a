/* Stand-in for the Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api): not served by any registry. A share made of a text and an image. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
