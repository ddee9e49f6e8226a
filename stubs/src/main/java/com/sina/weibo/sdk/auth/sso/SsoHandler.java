/* Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso): not served by any registry. Sign-in answers that Weibo is not installed, as the real SDK does on a device without it: the listener's onWeiboException is called. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public SsoHandler(Activity activity, WeiboAuth auth) {
    }

    public void authorize(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("Weibo is not installed"));
        }
    }

    /** Weibo never ran, so there is no result of its own to read. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
