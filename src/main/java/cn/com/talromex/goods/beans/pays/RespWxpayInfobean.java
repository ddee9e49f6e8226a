/*
 * Response bean carrying a WxpayInfoBean in the prepay_id field and a nested instance of the same
 * class in resList.
 */
package cn.com.talromex.goods.beans.pays;

import cn.com.talromex.globals.base.ResponseBasebean;

public class RespWxpayInfobean extends ResponseBasebean{
    private WxpayInfoBean prepay_id;

    public WxpayInfoBean getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(WxpayInfoBean prepay_id) {
        this.prepay_id = prepay_id;
    }
    /**
     * Self-typed nesting, the same shape as the other response beans here.
     */
    private RespWxpayInfobean resList;

    public RespWxpayInfobean getResList() {
        return resList;
    }

    public void setResList(RespWxpayInfobean resList) {
        this.resList = resList;
    }
}
