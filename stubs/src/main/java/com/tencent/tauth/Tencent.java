/* Stand-in for the QQ open SDK's Tencent (com.tencent.tauth): not served by any registry. Sign-in answers as QQ does when its user approves, for the QQ account this stand-in is set to (ACCOUNT): the listener's onComplete gets its openid, access_token and expires_in, on the main thread. Sharing answers that QQ is not installed, as the real SDK does on a device without it: the listener's onError is called on the main thread. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    /**
     * The QQ account that approves a sign-in: a setting, so a run chooses the account. Its token
     * is "QQTOKEN-" + app id + "-" + account, and its openid "QQOPENID-" + app id + "-" + account.
     */
    public static String ACCOUNT = "10001";

    private static final int ERROR_NOT_INSTALLED = -1;
    private static final String NOT_INSTALLED = "QQ is not installed";

    private String accessToken;
    private String expiresIn;
    private String openId;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            answer.put("openid", "QQOPENID-" + appId + "-" + ACCOUNT);
            answer.put("access_token", "QQTOKEN-" + appId + "-" + ACCOUNT);
            answer.put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        onMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportNotInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportNotInstalled(listener);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** Sign-in's answer was handed on by login and sharing's by its call, so no result is left to hand on. */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }

    private static void reportNotInstalled(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        onMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_NOT_INSTALLED, NOT_INSTALLED));
            }
        });
    }

    private static void onMainThread(Runnable report) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report.run();
        } else {
            new Handler(Looper.getMainLooper()).post(report);
        }
    }
}
