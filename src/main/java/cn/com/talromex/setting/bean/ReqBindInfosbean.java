package cn.com.talromex.setting.bean;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request that binds an outside account to the signed-in user: type 1 is QQ, 2 WeChat, 3 Weibo.
 */
public class ReqBindInfosbean extends ReqUserinfoBean {

    private int type;
    private String openId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
