package cn.com.talromex.goods.beans.carts;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request to add a goods to the cart, with its price and chosen spec ids.
 */
public class ReqAddTocartInfobean extends ReqUserinfoBean {

    private String goodsId;
    private String shopId;
    private String price;
    private String marquesId;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMarquesId() {
        return marquesId;
    }

    public void setMarquesId(String marquesId) {
        this.marquesId = marquesId;
    }
}
