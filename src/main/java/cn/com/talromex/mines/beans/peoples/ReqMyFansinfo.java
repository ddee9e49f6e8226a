/*
 * List request that adds a creator id to the inherited list-request fields.
 */
package cn.com.talromex.mines.beans.peoples;

import cn.com.talromex.globals.base.ReqListinfoBean;

public class ReqMyFansinfo extends ReqListinfoBean {
    private String createId;

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }
}
