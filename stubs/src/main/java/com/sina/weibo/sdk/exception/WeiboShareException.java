/* Stand-in for the Weibo SDK's WeiboShareException (com.sina.weibo.sdk.exception): not served by any registry. A WeiboException raised by sharing. */
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends WeiboException {

    public WeiboShareException(String message) {
        super(message);
    }
}
