/*
 * Request body naming one item of an order by order id, item number and item name, on top of the
 * inherited user fields.
 */
package cn.com.talromex.mines.beans.order;

import cn.com.talromex.globals.base.ReqUserinfoBean;

public class ReqRefundGoodsInfobean extends ReqUserinfoBean {
    /**
     * All three fields are strings and stay null until set.
     */
    private String orderId;
    private String single_num;
    private String single_name;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSingle_num() {
        return single_num;
    }

    public void setSingle_num(String single_num) {
        this.single_num = single_num;
    }

    public String getSingle_name() {
        return single_name;
    }

    public void setSingle_name(String single_name) {
        this.single_name = single_name;
    }
}
