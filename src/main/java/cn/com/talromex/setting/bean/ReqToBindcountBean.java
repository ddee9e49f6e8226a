package cn.com.talromex.setting.bean;

import cn.com.talromex.globals.base.RequestBasebean;

/**
 * Request that links an outside account to a phone account, with the code sent for the session.
 */
public class ReqToBindcountBean extends RequestBasebean {

    private String checkCode;
    private String sessionId;
    private String password;
    private String openId;
    private int type;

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

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
