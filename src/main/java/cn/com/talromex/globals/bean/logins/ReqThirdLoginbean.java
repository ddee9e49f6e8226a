package cn.com.talromex.globals.bean.logins;

import cn.com.talromex.globals.base.RequestBasebean;

/**
 * Request that signs in with an outside account: type 1 is QQ, 2 WeChat, 3 Weibo.
 */
public class ReqThirdLoginbean extends RequestBasebean {

    private String openId;
    private int type;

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
