package cn.com.talromex.homes.bean;

import cn.com.talromex.globals.base.ReqListinfoBean;

/**
 * Request for a page of the users who liked a post (code 1016). praiseId is the id of the last
 * user already loaded, "0" for the first page.
 */
public class ReqAllzanListbean extends ReqListinfoBean {

    private String postId;
    private String praiseId;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPraiseId() {
        return praiseId;
    }

    public void setPraiseId(String praiseId) {
        this.praiseId = praiseId;
    }
}
