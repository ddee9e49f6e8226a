package cn.com.talromex.message.beans.zans;

import cn.com.talromex.globals.base.ReqListinfoBean;

/**
 * Paged request for praise messages. praiseId is the id of the last message shown, "0" for
 * the first page.
 */
public class ReqZanMessage extends ReqListinfoBean {

    private String praiseId;

    public String getPraiseId() {
        return praiseId;
    }

    public void setPraiseId(String praiseId) {
        this.praiseId = praiseId;
    }
}
