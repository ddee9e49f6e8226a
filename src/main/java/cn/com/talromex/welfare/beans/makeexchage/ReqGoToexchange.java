/*
 * Request body for confirming an exchange: carries the chosen delivery address id and the gift id
 * next to the user fields inherited from ReqUserinfoBean.
 */
package cn.com.talromex.welfare.beans.makeexchage;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Detail  : 确认兑换的请求参数
 */
public class ReqGoToexchange extends ReqUserinfoBean {

    private String addressId;
    private String giftId;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }
}
