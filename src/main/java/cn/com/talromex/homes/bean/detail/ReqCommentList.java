package cn.com.talromex.homes.bean.detail;

import cn.com.talromex.globals.base.ReqListinfoBean;

/**
 * Request for a page of the comments of a post (code 1011). commentId is the id of the last
 * comment already loaded, "0" for the first page.
 */
public class ReqCommentList extends ReqListinfoBean {

    private String postId;
    private String commentId;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
