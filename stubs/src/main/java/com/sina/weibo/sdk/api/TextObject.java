/* Stand-in for the Weibo SDK's TextObject (com.sina.weibo.sdk.api): not served by any registry. The text part of a share. */
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
