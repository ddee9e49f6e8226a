package cn.com.talromex.goods.beans;

/**
 * A goods category shown as a tab of the goods page.
 */
public class GoodsTagtype {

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
