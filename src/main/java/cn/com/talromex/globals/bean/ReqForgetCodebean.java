package cn.com.talromex.globals.bean;

import cn.com.talromex.globals.base.RequestBasebean;

/**
 * Request for a verification code to reset a forgotten password.
 */
public class ReqForgetCodebean extends RequestBasebean {

    private String mobile;
    private String mobile_prefix;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile_prefix() {
        return mobile_prefix;
    }

    public void setMobile_prefix(String mobile_prefix) {
        this.mobile_prefix = mobile_prefix;
    }
}
