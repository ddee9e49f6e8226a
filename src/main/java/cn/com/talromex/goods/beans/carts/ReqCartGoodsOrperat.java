package cn.com.talromex.goods.beans.carts;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request to change a cart line: type 0 reduces, 1 adds, 2 deletes.
 */
public class ReqCartGoodsOrperat extends ReqUserinfoBean {

    private int type;
    private String goodsId;
    private String cartId;
    private int number;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
