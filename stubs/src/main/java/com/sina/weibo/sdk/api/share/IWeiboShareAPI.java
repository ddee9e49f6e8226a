/* Stand-in for the Weibo SDK's IWeiboShareAPI (com.sina.weibo.sdk.api.share): not served by any registry. The share calls the app makes. */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

    void registerApp();

    boolean isWeiboAppInstalled();

    void sendRequest(SendMultiMessageToWeiboRequest request);

    void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
