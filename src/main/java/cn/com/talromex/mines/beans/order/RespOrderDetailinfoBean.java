/*
 * Response for one order's detail, holding the order's base data, its goods lines and, under
 * resList, a nested instance of this same type.
 */
package cn.com.talromex.mines.beans.order;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

public class RespOrderDetailinfoBean extends ResponseBasebean {

    private OrderBasedetail order;
    private ArrayList<OrderDetailGoodsinfo> order_detail;
    /**
     * Because this field has the class's own type, the order data may sit at top level or inside
     * the nested object, and each level's getters read only that level.
     */
    private RespOrderDetailinfoBean resList;

    public OrderBasedetail getOrder() {
        return order;
    }

    public void setOrder(OrderBasedetail order) {
        this.order = order;
    }

    public ArrayList<OrderDetailGoodsinfo> getOrder_detail() {
        return order_detail;
    }

    public void setOrder_detail(ArrayList<OrderDetailGoodsinfo> order_detail) {
        this.order_detail = order_detail;
    }

    public RespOrderDetailinfoBean getResList() {
        return resList;
    }

    public void setResList(RespOrderDetailinfoBean resList) {
        this.resList = resList;
    }
}
