package cn.com.talromex.mines.beans.order;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request acting on one order (cancel, confirm receipt...); the code says which. User fields come
 * from ReqUserinfoBean.
 */
public class ReqOrdersureBean extends ReqUserinfoBean {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
