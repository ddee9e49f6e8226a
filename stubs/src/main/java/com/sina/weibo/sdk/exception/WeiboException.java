/* Stand-in for the Weibo SDK's WeiboException (com.sina.weibo.sdk.exception): not served by any registry. Unchecked, as the app catches it around calls that declare nothing. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
