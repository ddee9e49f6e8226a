package cn.com.talromex.mines.beans.collect;

/**
 * One collected goods item; object_id is the goods id, is_top is 1 for a pinned item, and the two
 * time fields mark a flash sale at special_price.
 */
public class CollectGoodsInfobean {

    private String object_id;
    private String name;
    private String price;
    private String special_price;
    private String image;
    private int is_top;
    private String create_at_goods;
    private String updata_at_goods;

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSpecial_price() {
        return special_price;
    }

    public void setSpecial_price(String special_price) {
        this.special_price = special_price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public String getCreate_at_goods() {
        return create_at_goods;
    }

    public void setCreate_at_goods(String create_at_goods) {
        this.create_at_goods = create_at_goods;
    }

    public String getUpdata_at_goods() {
        return updata_at_goods;
    }

    public void setUpdata_at_goods(String updata_at_goods) {
        this.updata_at_goods = updata_at_goods;
    }
}
