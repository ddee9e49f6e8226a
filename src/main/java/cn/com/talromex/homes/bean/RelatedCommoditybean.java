package cn.com.talromex.homes.bean;

import cn.com.talromex.globals.base.RequestBasebean;

/**
 * Request for related goods: those of a post (code 1091, postId) or those of a goods item
 * (code 1094, goodsId).
 */
public class RelatedCommoditybean extends RequestBasebean {

    private String postId;
    private String goodsId;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
