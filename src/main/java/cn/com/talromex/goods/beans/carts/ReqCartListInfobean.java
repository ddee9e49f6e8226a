package cn.com.talromex.goods.beans.carts;

import cn.com.talromex.globals.base.ReqListinfoBean;

/**
 * Paged request for the cart list; cartId is the last loaded entry.
 */
public class ReqCartListInfobean extends ReqListinfoBean {

    private String cartId;

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }
}
