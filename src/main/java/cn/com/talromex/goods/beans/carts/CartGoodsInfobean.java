package cn.com.talromex.goods.beans.carts;

import cn.com.talromex.goods.beans.details.GoodsMarquedetailBean;

import java.util.ArrayList;

/**
 * One goods line of a shop in the cart, with its chosen specs and quantity.
 */
public class CartGoodsInfobean {

    private String id;
    private String goods_id;
    private String goods_name;
    private String goods_image;
    private String prompt;
    private String price;
    private int number;
    private ArrayList<GoodsMarquedetailBean> marques;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public ArrayList<GoodsMarquedetailBean> getMarques() {
        return marques;
    }

    public void setMarques(ArrayList<GoodsMarquedetailBean> marques) {
        this.marques = marques;
    }
}
