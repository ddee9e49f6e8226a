/*
 * Response bean for an address request: the shared response fields come from ResponseBasebean, and
 * resList holds the returned ProvinceInfoBean entries.
 */
package cn.com.talromex.mines.beans.shopaddress;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

/**
 * 获取地址Bean
 */
public class RespAddressInfo extends ResponseBasebean {
    private ArrayList<ProvinceInfoBean> resList;

    public ArrayList<ProvinceInfoBean> getResList() {
        return resList;
    }

    public void setResList(ArrayList<ProvinceInfoBean> resList) {
        this.resList = resList;
    }
}
