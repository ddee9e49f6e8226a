package cn.com.talromex.goods.beans.pays;

import cn.com.talromex.globals.base.ResponseBasebean;

/**
 * Alipay payment answer. The app id and private key are in the nested resList.
 */
public class RespPaymentInfo extends ResponseBasebean {

    private String appId;
    private String privateKey;
    private RespPaymentInfo resList;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public RespPaymentInfo getResList() {
        return resList;
    }

    public void setResList(RespPaymentInfo resList) {
        this.resList = resList;
    }
}
