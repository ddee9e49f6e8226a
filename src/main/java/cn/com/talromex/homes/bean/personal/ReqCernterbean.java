package cn.com.talromex.homes.bean.personal;

import cn.com.talromex.globals.base.ReqListinfoBean;

/**
 * Request for a page of a user's posts (code 1061). peopleId is that user; postId is the id of
 * the last post already loaded, "0" for the first page.
 */
public class ReqCernterbean extends ReqListinfoBean {

    private String peopleId;
    private String postId;

    public String getPeopleId() {
        return peopleId;
    }

    public void setPeopleId(String peopleId) {
        this.peopleId = peopleId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
