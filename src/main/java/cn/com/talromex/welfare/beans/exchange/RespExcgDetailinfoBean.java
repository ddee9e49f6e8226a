/*
 * Response for the exchange detail call; resList holds a single ExchangeDetailInfobean rather than
 * a list, next to the inherited response fields.
 */
package cn.com.talromex.welfare.beans.exchange;

import cn.com.talromex.globals.base.ResponseBasebean;

/**
 * Detail  : 兑换详情的返回参数
 */
public class RespExcgDetailinfoBean extends ResponseBasebean {
    private ExchangeDetailInfobean resList;

    public ExchangeDetailInfobean getResList() {
        return resList;
    }

    public void setResList(ExchangeDetailInfobean resList) {
        this.resList = resList;
    }
}
