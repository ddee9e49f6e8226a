package cn.com.talromex.mines.beans.order;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request for the evaluations of the order trade_no; user fields come from ReqUserinfoBean.
 */
public class ReqEvaluatInfobeans extends ReqUserinfoBean {

    private String trade_no;

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }
}
