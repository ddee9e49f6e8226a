package cn.com.talromex.mines.beans.shopaddress;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One city of a province with its areas in item; Serializable because the province list goes into
 * a Bundle.
 */
public class CityInfoBean implements Serializable {

    private String id;
    private String name;
    private ArrayList<AreaInfobeans> item;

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

    public ArrayList<AreaInfobeans> getItem() {
        return item;
    }

    public void setItem(ArrayList<AreaInfobeans> item) {
        this.item = item;
    }
}
