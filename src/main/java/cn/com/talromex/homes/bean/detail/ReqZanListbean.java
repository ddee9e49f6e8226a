package cn.com.talromex.homes.bean.detail;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request about one post: like or unlike it (code 1012), its like list (code 1010), its detail
 * (code 1015) or deleting it (code 1064).
 */
public class ReqZanListbean extends ReqUserinfoBean {

    private String postId;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
