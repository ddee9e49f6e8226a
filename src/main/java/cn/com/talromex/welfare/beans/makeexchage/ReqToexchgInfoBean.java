/*
 * Request body that adds the exchange id, convertId, to the inherited user fields to fetch the
 * exchange information.
 */
package cn.com.talromex.welfare.beans.makeexchage;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Detail  : 请求参数
 */
public class ReqToexchgInfoBean extends ReqUserinfoBean {
    private String convertId;

    public String getConvertId() {
        return convertId;
    }

    public void setConvertId(String convertId) {
        this.convertId = convertId;
    }
}
