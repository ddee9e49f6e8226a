package cn.com.talromex.goods.beans.settles;

import cn.com.talromex.goods.beans.details.GoodsMarquedetailBean;

import java.util.ArrayList;

/**
 * One goods line of a settlement.
 */
public class SettleGoodsInfobean {

    private String shop_id;
    private String shop_name;
    private String goods_id;
    private String goods_name;
    private String goods_image;
    private String number;
    private String prompt;
    private ArrayList<GoodsMarquedetailBean> marques;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public ArrayList<GoodsMarquedetailBean> getMarques() {
        return marques;
    }

    public void setMarques(ArrayList<GoodsMarquedetailBean> marques) {
        this.marques = marques;
    }
}
