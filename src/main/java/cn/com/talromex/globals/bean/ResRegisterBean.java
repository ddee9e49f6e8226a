package cn.com.talromex.globals.bean;

import cn.com.talromex.globals.base.ResponseBasebean;

/**
 * Answer to a verification code request. The session id is carried in resList.
 */
public class ResRegisterBean extends ResponseBasebean {

    private String resList;

    public String getResList() {
        return resList;
    }

    public void setResList(String resList) {
        this.resList = resList;
    }
}
