package cn.com.talromex.goods.beans;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request for a shop's page: the shop, the goods tab (conditions) and the page.
 */
public class ReqShopInfobean extends ReqUserinfoBean {

    private int page;
    private String conditions;
    private String shopId;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
