package cn.com.talromex.homes.bean;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.List;

/**
 * Answer to the tag type list request (code 1102). The types are carried in resList.
 */
public class ChooseTypebean extends ResponseBasebean {

    private List<ResListBean> resList;

    public List<ResListBean> getResList() {
        return resList;
    }

    public void setResList(List<ResListBean> resList) {
        this.resList = resList;
    }

    /**
     * One tag type: its id and the name shown on the button.
     */
    public static class ResListBean {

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
}
