/* Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso): not served by any registry. Sign-in answers as Weibo does when its user approves, for the Weibo account this stand-in is set to (ACCOUNT): the listener's onComplete gets a Bundle of its uid, access_token and expires_in, posted to the main thread. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    /** The Weibo account (its uid) that approves a sign-in: a setting, so a run chooses the account. */
    public static String ACCOUNT = "50001";

    public SsoHandler(Activity activity, WeiboAuth auth) {
    }

    public void authorize(final WeiboAuthListener listener) {
        final Bundle answer = new Bundle();
        answer.putString("uid", ACCOUNT);
        answer.putString("access_token", "WBTOKEN-" + ACCOUNT);
        answer.putString("expires_in", "157679999");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
    }

    /** The answer was handed on by authorize, so there is no result of Weibo's own to read. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
