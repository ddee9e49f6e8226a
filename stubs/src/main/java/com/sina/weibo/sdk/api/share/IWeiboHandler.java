/* Stand-in for the Weibo SDK's IWeiboHandler (com.sina.weibo.sdk.api.share): not served by any registry. Response is what receives a share's outcome. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {

        void onResponse(BaseResponse response);
    }
}
