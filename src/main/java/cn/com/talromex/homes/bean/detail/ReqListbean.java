package cn.com.talromex.homes.bean.detail;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request that deletes one of the signed-in user's comments (code 1113).
 */
public class ReqListbean extends ReqUserinfoBean {

    private String commentId;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
