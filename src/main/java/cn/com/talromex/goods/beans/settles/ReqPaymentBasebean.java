package cn.com.talromex.goods.beans.settles;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Base of payment requests: the order number (trade_no).
 */
public class ReqPaymentBasebean extends ReqUserinfoBean {

    private String trade_no;

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }
}
