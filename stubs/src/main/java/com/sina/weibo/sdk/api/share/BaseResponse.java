/* Stand-in for the Weibo SDK's BaseResponse (com.sina.weibo.sdk.api.share): not served by any registry. The outcome of a share, with a WBConstants.ErrorCode code. */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
}
