package cn.com.talromex.mines.beans.order;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Refund request for one order with its reason and refund_type; user fields come from
 * ReqUserinfoBean.
 */
public class ReqRefundInfobeans extends ReqUserinfoBean {

    private String orderId;
    private String refund_reason;
    private int refund_type;
    private String user_delivery_id;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRefund_reason() {
        return refund_reason;
    }

    public void setRefund_reason(String refund_reason) {
        this.refund_reason = refund_reason;
    }

    public int getRefund_type() {
        return refund_type;
    }

    public void setRefund_type(int refund_type) {
        this.refund_type = refund_type;
    }

    public String getUser_delivery_id() {
        return user_delivery_id;
    }

    public void setUser_delivery_id(String user_delivery_id) {
        this.user_delivery_id = user_delivery_id;
    }
}
