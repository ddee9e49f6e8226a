package cn.com.talromex.goods.beans.settles;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request for the settlement of a shop's cart to an address.
 */
public class ReqTosettlesBean extends ReqUserinfoBean {

    private String shopId;
    private String addressId;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }
}
