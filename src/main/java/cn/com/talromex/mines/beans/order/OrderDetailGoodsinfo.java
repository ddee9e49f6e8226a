package cn.com.talromex.mines.beans.order;

import cn.com.talromex.goods.beans.details.GoodsMarquedetailBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One goods item of an order detail; Serializable because the goods list goes to the evaluation
 * screen in a Bundle.
 */
public class OrderDetailGoodsinfo implements Serializable {

    private String goods_id;
    private String name;
    private String image;
    private String property_name;
    private String amount;
    private ArrayList<GoodsMarquedetailBean> marques;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getProperty_name() {
        return property_name;
    }

    public void setProperty_name(String property_name) {
        this.property_name = property_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public ArrayList<GoodsMarquedetailBean> getMarques() {
        return marques;
    }

    public void setMarques(ArrayList<GoodsMarquedetailBean> marques) {
        this.marques = marques;
    }
}
