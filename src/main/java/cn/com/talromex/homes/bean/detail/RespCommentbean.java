package cn.com.talromex.homes.bean.detail;

import cn.com.talromex.globals.base.ResponseBasebean;

/**
 * Answer whose resList is a single string: the id of a new comment or chat message, an order
 * number, or the address of an uploaded avatar.
 */
public class RespCommentbean extends ResponseBasebean {

    private String resList;

    public String getResList() {
        return resList;
    }

    public void setResList(String resList) {
        this.resList = resList;
    }
}
