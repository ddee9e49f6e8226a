package cn.com.talromex.globals.bean;

import cn.com.talromex.globals.base.RequestBasebean;

/**
 * Request that registers a user with the code sent for the session; is_news is the push setting.
 */
public class ReqRegisterUserBean extends RequestBasebean {

    private String checkCode;
    private String sessionId;
    private String password;
    private int is_news;
    private String mobile_prefix;

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getIs_news() {
        return is_news;
    }

    public void setIs_news(int is_news) {
        this.is_news = is_news;
    }

    public String getMobile_prefix() {
        return mobile_prefix;
    }

    public void setMobile_prefix(String mobile_prefix) {
        this.mobile_prefix = mobile_prefix;
    }
}
