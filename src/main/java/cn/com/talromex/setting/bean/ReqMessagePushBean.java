/*
 * Request bean that carries one integer flag, isContent, on top of the user fields inherited from
 * ReqUserinfoBean.
 */
package cn.com.talromex.setting.bean;

import cn.com.talromex.globals.base.ReqUserinfoBean;

public class ReqMessagePushBean extends ReqUserinfoBean {
    private int isContent;

    public int getIsContent() {
        return isContent;
    }

    public void setIsContent(int isContent) {
        this.isContent = isContent;
    }
}
