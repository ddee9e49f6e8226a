/*
 * Response for the exchange information call, holding the delivery address and the gift details on
 * top of the common result fields.
 */
package cn.com.talromex.welfare.beans.makeexchage;

import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.welfare.beans.AddressInfobean;
import cn.com.talromex.welfare.beans.exchange.WelExchangeInfobean;

/**
 * Detail  : 兑换信息的返回参数
 */
public class RespToexchgInfoBean extends ResponseBasebean {

    private AddressInfobean address;
    private WelExchangeInfobean giftinfo;
    /**
     * Typed as this same class, so a nested resList object is parsed into a second instance with
     * its own address and giftinfo, separate from the top-level ones.
     */
    private RespToexchgInfoBean resList;

    public AddressInfobean getAddress() {
        return address;
    }

    public void setAddress(AddressInfobean address) {
        this.address = address;
    }

    public WelExchangeInfobean getGiftinfo() {
        return giftinfo;
    }

    public void setGiftinfo(WelExchangeInfobean giftinfo) {
        this.giftinfo = giftinfo;
    }

    public RespToexchgInfoBean getResList() {
        return resList;
    }

    public void setResList(RespToexchgInfoBean resList) {
        this.resList = resList;
    }
}
