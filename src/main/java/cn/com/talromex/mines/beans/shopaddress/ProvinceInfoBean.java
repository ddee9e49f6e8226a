package cn.com.talromex.mines.beans.shopaddress;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One province with its cities in item; Serializable because the list goes into a Bundle for the
 * region picker.
 */
public class ProvinceInfoBean implements Serializable {

    private String id;
    private String name;
    private ArrayList<CityInfoBean> item;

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

    public ArrayList<CityInfoBean> getItem() {
        return item;
    }

    public void setItem(ArrayList<CityInfoBean> item) {
        this.item = item;
    }
}
