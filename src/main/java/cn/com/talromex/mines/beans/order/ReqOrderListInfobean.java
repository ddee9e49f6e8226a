package cn.com.talromex.mines.beans.order;

import cn.com.talromex.globals.base.ReqListinfoBean;

/**
 * Order list request for one order type, paged after createTime; list fields come from
 * ReqListinfoBean.
 */
public class ReqOrderListInfobean extends ReqListinfoBean {

    private String createTime;
    private String type;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
