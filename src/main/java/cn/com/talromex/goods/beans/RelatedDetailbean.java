package cn.com.talromex.goods.beans;

import cn.com.talromex.globals.base.RequestBasebean;

/**
 * Request for the goods related to one goods.
 */
public class RelatedDetailbean extends RequestBasebean {

    private String goodsId;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
