package cn.com.talromex.goods.beans;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.List;

/**
 * Related goods answer of a goods detail page. The goods are carried in resList.
 */
public class GoodsDetailbean extends ResponseBasebean {

    private List<ResListBean> resList;

    public List<ResListBean> getResList() {
        return resList;
    }

    public void setResList(List<ResListBean> resList) {
        this.resList = resList;
    }

    /**
     * One related goods: id, image path, name, price and original price.
     */
    public static class ResListBean {

        private String id;
        private String image;
        private String name;
        private String price;
        private String old_price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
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

        public String getOld_price() {
            return old_price;
        }

        public void setOld_price(String old_price) {
            this.old_price = old_price;
        }
    }
}
