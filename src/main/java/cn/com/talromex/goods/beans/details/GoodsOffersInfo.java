package cn.com.talromex.goods.beans.details;

/**
 * A discount offered on a goods.
 */
public class GoodsOffersInfo {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
