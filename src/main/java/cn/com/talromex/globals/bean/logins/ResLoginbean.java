package cn.com.talromex.globals.bean.logins;

import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.bean.UserInfoBean;

/**
 * Answer to sign-in, registration and binding. The user's information is carried in resList.
 */
public class ResLoginbean extends ResponseBasebean {

    private UserInfoBean resList;

    public UserInfoBean getResList() {
        return resList;
    }

    public void setResList(UserInfoBean resList) {
        this.resList = resList;
    }
}
