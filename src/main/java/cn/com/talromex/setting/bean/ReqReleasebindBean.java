package cn.com.talromex.setting.bean;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request that unbinds an outside account: type 1 is QQ, 2 WeChat, 3 Weibo.
 */
public class ReqReleasebindBean extends ReqUserinfoBean {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
