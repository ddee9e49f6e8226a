package cn.com.talromex.homes.bean.homeinfo;

import cn.com.talromex.globals.base.ReqListinfoBean;

/**
 * Request that searches the posts by keywords (code 1117). postId is the id of the last post
 * already loaded, "0" for the first page.
 */
public class HomeSearchBean extends ReqListinfoBean {

    private String keywords;
    private String postId;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
