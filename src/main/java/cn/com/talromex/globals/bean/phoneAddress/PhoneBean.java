package cn.com.talromex.globals.bean.phoneAddress;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.List;

/**
 * Response wrapper. The countries with their phone prefixes are carried in resList; id is the
 * sort letter.
 */
public class PhoneBean extends ResponseBasebean {

    private List<ResListBean> resList;

    public List<ResListBean> getResList() {
        return resList;
    }

    public void setResList(List<ResListBean> resList) {
        this.resList = resList;
    }

    public static class ResListBean {

        private String id;
        private String country_name;
        private String mobile_prefix;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCountry_name() {
            return country_name;
        }

        public void setCountry_name(String country_name) {
            this.country_name = country_name;
        }

        public String getMobile_prefix() {
            return mobile_prefix;
        }

        public void setMobile_prefix(String mobile_prefix) {
            this.mobile_prefix = mobile_prefix;
        }
    }
}
