package cn.com.talromex.homes.bean;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.List;

/**
 * Answer to the related goods request of a post (code 1091). The goods are carried in resList.
 */
public class communitybean extends ResponseBasebean {

    private List<ResListBean> resList;

    public List<ResListBean> getResList() {
        return resList;
    }

    public void setResList(List<ResListBean> resList) {
        this.resList = resList;
    }

    /**
     * One related goods item. image is a path relative to Entity.MAIN_URLS.
     */
    public static class ResListBean {

        private String id;
        private String name;
        private String image;
        private String price;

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
    }
}
