package cn.com.talromex.mines.beans.invitation;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.List;

/**
 * Response wrapper. The user's invitation records are carried in resList.
 */
public class invitationbean extends ResponseBasebean {

    private List<ResListBean> resList;

    public List<ResListBean> getResList() {
        return resList;
    }

    public void setResList(List<ResListBean> resList) {
        this.resList = resList;
    }

    public static class ResListBean {

        private String name;
        private String avatar;
        private String create_at;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getCreate_at() {
            return create_at;
        }

        public void setCreate_at(String create_at) {
            this.create_at = create_at;
        }
    }
}
