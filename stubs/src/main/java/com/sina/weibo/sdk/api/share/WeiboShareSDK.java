/* Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share): not served by any registry. Its share API answers that Weibo is not installed, as the real SDK does on a device without it: nothing is sent and no response ever comes back. */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new NotInstalledShareAPI();
    }

    private static class NotInstalledShareAPI implements IWeiboShareAPI {

        @Override
        public void registerApp() {
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return false;
        }

        @Override
        public void sendRequest(SendMultiMessageToWeiboRequest request) {
        }

        @Override
        public void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        }
    }
}
