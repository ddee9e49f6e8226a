package cn.com.talromex.goods.beans;

/**
 * A goods item as listed in the goods, search and shop pages: prices, image, special price period and flags.
 */
public class GoodsBaseinfo {

    private String id;
    private String name;
    private String image;
    private String price;
    private String old_price;
    private String special_price;
    private String create_at_goods;
    private String updata_at_goods;
    private String describe;
    private String shop_id;
    private int is_top;
    private int is_post;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOld_price() {
        return old_price;
    }

    public void setOld_price(String old_price) {
        this.old_price = old_price;
    }

    public String getSpecial_price() {
        return special_price;
    }

    public void setSpecial_price(String special_price) {
        this.special_price = special_price;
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

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public int getIs_post() {
        return is_post;
    }

    public void setIs_post(int is_post) {
        this.is_post = is_post;
    }
}
