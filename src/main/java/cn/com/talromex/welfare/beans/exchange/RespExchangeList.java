/*
 * Response for the goods list; resList carries the WelExchangeInfobean entries on top of the
 * common result fields inherited from ResponseBasebean.
 */
package cn.com.talromex.welfare.beans.exchange;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

/**
 * Detail  : 周边商品的返回参数
 */
public class RespExchangeList extends ResponseBasebean {
    private ArrayList<WelExchangeInfobean> resList;

    public ArrayList<WelExchangeInfobean> getResList() {
        return resList;
    }

    public void setResList(ArrayList<WelExchangeInfobean> resList) {
        this.resList = resList;
    }
}
