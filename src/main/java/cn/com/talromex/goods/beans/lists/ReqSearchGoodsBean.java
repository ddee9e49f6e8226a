package cn.com.talromex.goods.beans.lists;

import cn.com.talromex.globals.base.ReqListinfoBean;

/**
 * Paged request for the goods matching keywords.
 */
public class ReqSearchGoodsBean extends ReqListinfoBean {

    private int page;
    private String keywords;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
