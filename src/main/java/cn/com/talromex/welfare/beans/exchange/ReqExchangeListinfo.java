package cn.com.talromex.welfare.beans.exchange;

import cn.com.talromex.globals.base.ReqListinfoBean;

/**
 * Paged list request keyed by creation time: createTime is "0" for the first page, otherwise
 * the create_at of the last item shown.
 */
public class ReqExchangeListinfo extends ReqListinfoBean {

    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
