package cn.com.talromex.goods.beans.carts;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

/**
 * Cart answer. resList holds one entry per shop: its goods lines (item), money total (count) and number of pieces (total_num).
 */
public class CartlistInfoBean extends ResponseBasebean {

    private String shop_id;
    private String shop_name;
    private String count;
    private String total_num;
    private ArrayList<CartGoodsInfobean> item;
    private ArrayList<CartlistInfoBean> resList;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public ArrayList<CartGoodsInfobean> getItem() {
        return item;
    }

    public void setItem(ArrayList<CartGoodsInfobean> item) {
        this.item = item;
    }

    public ArrayList<CartlistInfoBean> getResList() {
        return resList;
    }

    public void setResList(ArrayList<CartlistInfoBean> resList) {
        this.resList = resList;
    }
}
