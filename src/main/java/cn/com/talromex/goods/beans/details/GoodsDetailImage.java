package cn.com.talromex.goods.beans.details;

/**
 * An image of the goods detail slide show.
 */
public class GoodsDetailImage {

    private String img_url;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
