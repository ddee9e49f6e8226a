package cn.com.talromex.message.beans.maintion;

import cn.com.talromex.globals.base.ReqListinfoBean;

/**
 * Paged request for "mentioned me" messages. tableId is the id of the last message shown,
 * "0" for the first page.
 */
public class ReqMaintionInfo extends ReqListinfoBean {

    private String tableId;

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }
}
