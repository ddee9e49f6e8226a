/*
 * Response bean for a shop address list: ResponseBasebean supplies the shared response fields, and
 * resList holds the ShopAddressBean entries (null until set).
 */
package cn.com.talromex.mines.beans.shopaddress;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

public class RespShopAddressListbean extends ResponseBasebean {

    private ArrayList<ShopAddressBean> resList;

    public ArrayList<ShopAddressBean> getResList() {
        return resList;
    }

    public void setResList(ArrayList<ShopAddressBean> resList) {
        this.resList = resList;
    }
}
