package cn.com.talromex.homes.bean.detail;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request that comments on a post (code 1013). replyId is the user the comment answers.
 */
public class ReqToReplybean extends ReqUserinfoBean {

    private String postId;
    private String replyId;
    private String content;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
