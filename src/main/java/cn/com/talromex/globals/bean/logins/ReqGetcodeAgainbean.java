package cn.com.talromex.globals.bean.logins;

import cn.com.talromex.globals.base.RequestBasebean;

/**
 * Request that sends the verification code of a session again.
 */
public class ReqGetcodeAgainbean extends RequestBasebean {

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
