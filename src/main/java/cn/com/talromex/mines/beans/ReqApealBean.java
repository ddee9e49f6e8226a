/*
 * Request body for an order appeal, carrying the order id, item name and number, refund reason and
 * a numeric refund type on top of the inherited user fields.
 */
package cn.com.talromex.mines.beans;

import cn.com.talromex.globals.base.ReqUserinfoBean;

public class ReqApealBean extends ReqUserinfoBean {

    private String orderId;
    private String single_name;
    private String refund_reason;
    /**
     * An int, unlike the string fields, so an unset value reads as 0 rather than null.
     */
    private int refund_type;
    /**
     * The item number is kept as a string, like the order id.
     */
    private String single_num;


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSingle_name() {
        return single_name;
    }

    public void setSingle_name(String single_name) {
        this.single_name = single_name;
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

    public String getSingle_num() {
        return single_num;
    }

    public void setSingle_num(String single_num) {
        this.single_num = single_num;
    }
}
