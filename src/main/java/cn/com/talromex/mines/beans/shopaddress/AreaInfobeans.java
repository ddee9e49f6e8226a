package cn.com.talromex.mines.beans.shopaddress;

import java.io.Serializable;

/**
 * One area (district) of a city in the region picker; Serializable because the province list goes
 * into a Bundle.
 */
public class AreaInfobeans implements Serializable {

    private String id;
    private String name;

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
}
