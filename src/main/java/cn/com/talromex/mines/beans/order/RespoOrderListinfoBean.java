/*
 * Response wrapper for a list of orders, each an OrderInfobeans with its comment flag, trade
 * number and goods lines.
 */
package cn.com.talromex.mines.beans.order;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

public class RespoOrderListinfoBean extends ResponseBasebean {

    private ArrayList<OrderInfobeans> resList;

    public ArrayList<OrderInfobeans> getResList() {
        return resList;
    }

    public void setResList(ArrayList<OrderInfobeans> resList) {
        this.resList = resList;
    }
}
