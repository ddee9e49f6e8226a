package cn.com.talromex.mines.beans.order;

import cn.com.talromex.goods.beans.details.GoodsMarquedetailBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One goods item of an order in a list; Serializable because the goods list goes to the evaluation
 * screen in a Bundle.
 */
public class OrderGoodsInfobean implements Serializable {

    private String id;
    private String name;
    private String image;
    private ArrayList<GoodsMarquedetailBean> marques;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public ArrayList<GoodsMarquedetailBean> getMarques() {
        return marques;
    }

    public void setMarques(ArrayList<GoodsMarquedetailBean> marques) {
        this.marques = marques;
    }
}
