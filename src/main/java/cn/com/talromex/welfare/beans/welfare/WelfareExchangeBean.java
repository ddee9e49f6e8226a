package cn.com.talromex.welfare.beans.welfare;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.List;

/**
 * Answer for the exchange section of the welfare page. resList is one object whose giftList
 * holds the gifts.
 */
public class WelfareExchangeBean extends ResponseBasebean {

    private ResListBean resList;

    public ResListBean getResList() {
        return resList;
    }

    public void setResList(ResListBean resList) {
        this.resList = resList;
    }

    /**
     * Holds the gifts of the exchange section.
     */
    public static class ResListBean {

        private List<GiftListBean> giftList;

        public List<GiftListBean> getGiftList() {
            return giftList;
        }

        public void setGiftList(List<GiftListBean> giftList) {
            this.giftList = giftList;
        }

        /**
         * One gift: id, name, image and points (grade).
         */
        public static class GiftListBean {

            private String id;
            private String name;
            private String image;
            private String grade;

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

            public String getGrade() {
                return grade;
            }

            public void setGrade(String grade) {
                this.grade = grade;
            }
        }
    }
}
