package cn.com.talromex.goods.beans.pays;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request that reports an Alipay receipt (detail) for an order.
 */
public class ReqPayResultBeans extends ReqUserinfoBean {

    private String trade_no;
    private String detail;

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
