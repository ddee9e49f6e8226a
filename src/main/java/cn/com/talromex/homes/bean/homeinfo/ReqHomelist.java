package cn.com.talromex.homes.bean.homeinfo;

import cn.com.talromex.globals.base.ReqListinfoBean;

/**
 * Request for a page of the community list (code 1107). postId is the id of the last post already
 * loaded, "0" for the first page; sort is "1" to "4"; type is a type id, empty for all types.
 */
public class ReqHomelist extends ReqListinfoBean {

    private String postId;
    private String sort;
    private String type;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
