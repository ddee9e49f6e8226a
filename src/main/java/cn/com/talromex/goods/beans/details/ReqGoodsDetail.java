package cn.com.talromex.goods.beans.details;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request for a goods' details.
 */
public class ReqGoodsDetail extends ReqUserinfoBean {

    private String goodsId;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
