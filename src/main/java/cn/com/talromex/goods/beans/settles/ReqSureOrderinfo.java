package cn.com.talromex.goods.beans.settles;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request to place the order of a shop's cart.
 */
public class ReqSureOrderinfo extends ReqUserinfoBean {

    private String addressId;
    private String shopId;
    private String remark;
    private String isPost;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIsPost() {
        return isPost;
    }

    public void setIsPost(String isPost) {
        this.isPost = isPost;
    }
}
