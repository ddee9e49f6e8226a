package cn.com.talromex.globals.bean;

import cn.com.talromex.globals.base.RequestBasebean;

/**
 * Request for a verification code sent to the phone that an outside account is bound to.
 */
public class ReqBindCodeBean extends RequestBasebean {

    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
