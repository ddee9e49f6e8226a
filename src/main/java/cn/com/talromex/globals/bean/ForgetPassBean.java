package cn.com.talromex.globals.bean;

import cn.com.talromex.globals.base.RequestBasebean;

/**
 * Request that sets a new password with the code sent for a forgotten password.
 */
public class ForgetPassBean extends RequestBasebean {

    private String password;
    private String checkCode;
    private String sessionId;
    private String mobile_prefix;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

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

    public String getMobile_prefix() {
        return mobile_prefix;
    }

    public void setMobile_prefix(String mobile_prefix) {
        this.mobile_prefix = mobile_prefix;
    }
}
