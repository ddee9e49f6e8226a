/*
 * One order in a list, adding a comment flag, a trade number and the goods lines to the inherited
 * base order fields.
 */
package cn.com.talromex.mines.beans.order;

import java.util.ArrayList;

public class OrderInfobeans extends OrderBaseinfoBean {

    /**
     * An int rather than a boolean, so it defaults to 0 and can carry any integer value.
     */
    private int isComment;
    private String trade_no;
    private ArrayList<OrderGoodsInfobean> goods;


    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public ArrayList<OrderGoodsInfobean> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<OrderGoodsInfobean> goods) {
        this.goods = goods;
    }
}
