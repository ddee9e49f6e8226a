/*
 * List request that adds a friend table id to the inherited list-request fields.
 */
package cn.com.talromex.mines.beans.peoples;

import cn.com.talromex.globals.base.ReqListinfoBean;

public class ReqFriendInfobean extends ReqListinfoBean {
    private String friendTableId;

    public String getFriendTableId() {
        return friendTableId;
    }

    public void setFriendTableId(String friendTableId) {
        this.friendTableId = friendTableId;
    }
}
