package cn.com.talromex.goods.beans.details;

import java.util.ArrayList;

/**
 * A goods attribute (spec) and the values that can be chosen for it.
 */
public class GoodsAttrbutInfo {

    private String name;
    private ArrayList<GoodsMarquedetailBean> values;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<GoodsMarquedetailBean> getValues() {
        return values;
    }

    public void setValues(ArrayList<GoodsMarquedetailBean> values) {
        this.values = values;
    }
}
