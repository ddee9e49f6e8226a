package cn.com.talromex.mines.beans.shopaddress;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request that deletes the delivery address addressId; user fields come from ReqUserinfoBean.
 */
public class ReqDeleteAddressBean extends ReqUserinfoBean {

    private String addressId;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }
}
