package cn.com.talromex.globals.bean.logins;

import cn.com.talromex.globals.base.RequestBasebean;

/**
 * Request that signs in with a phone number and password; also asks for a registration code.
 */
public class LoginBean extends RequestBasebean {

    private String mobile;
    private String password;
    private String mobile_prefix;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile_prefix() {
        return mobile_prefix;
    }

    public void setMobile_prefix(String mobile_prefix) {
        this.mobile_prefix = mobile_prefix;
    }
}
