package cn.com.talromex.welfare.beans;

import cn.com.talromex.globals.base.ReqListinfoBean;

/**
 * Paged request for the recommended and hot video lists. postId is the id of the last item
 * shown, "0" for the first page.
 */
public class PostIdBean extends ReqListinfoBean {

    private String postId;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
