package cn.com.talromex.goods.beans.pays;

import cn.com.talromex.globals.base.ResponseBasebean;

/**
 * Alipay payment answer. The app id and private key are in the nested resList, with the
 * order the payment is for: its number, amount, subject and the address Alipay notifies.
 */
public class RespPaymentInfo extends ResponseBasebean {

    private String appId;
    private String privateKey;
    private String out_trade_no;
    private String total_amount;
    private String subject;
    private String notify_url;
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

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public RespPaymentInfo getResList() {
        return resList;
    }

    public void setResList(RespPaymentInfo resList) {
        this.resList = resList;
    }
}
