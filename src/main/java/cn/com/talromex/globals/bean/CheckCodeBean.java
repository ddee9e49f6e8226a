package cn.com.talromex.globals.bean;

import cn.com.talromex.globals.base.RequestBasebean;

/**
 * Request that checks the verification code sent for a registration session.
 */
public class CheckCodeBean extends RequestBasebean {

    private String checkCode;
    private String sessionId;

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
}
