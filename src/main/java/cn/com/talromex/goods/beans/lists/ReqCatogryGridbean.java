package cn.com.talromex.goods.beans.lists;

import cn.com.talromex.globals.base.RequestBasebean;

/**
 * Request for the goods topics of a category.
 */
public class ReqCatogryGridbean extends RequestBasebean {

    private String categoryId;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
