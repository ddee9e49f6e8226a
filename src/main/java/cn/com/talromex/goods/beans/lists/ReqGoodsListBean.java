package cn.com.talromex.goods.beans.lists;

import cn.com.talromex.globals.base.ReqListinfoBean;

/**
 * Paged request for the goods of a category, sorted by requirement.
 */
public class ReqGoodsListBean extends ReqListinfoBean {

    private String requirement;
    private String categoryId;
    private int page;

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
