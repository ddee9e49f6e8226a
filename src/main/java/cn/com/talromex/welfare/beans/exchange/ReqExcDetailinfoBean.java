/*
 * Request body for the exchange detail call: adds the exchange record id, convertId, to the user
 * fields inherited from ReqUserinfoBean.
 */
package cn.com.talromex.welfare.beans.exchange;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Detail  : 兑换详情的请求参数
 */
public class ReqExcDetailinfoBean extends ReqUserinfoBean {
    private String convertId;

    public String getConvertId() {
        return convertId;
    }

    public void setConvertId(String convertId) {
        this.convertId = convertId;
    }
}
