package cn.com.talromex.mines.beans.baseinfos;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request that changes one profile item: type says which, content is the new value. User fields
 * come from ReqUserinfoBean.
 */
public class ReqChangeInfobean extends ReqUserinfoBean {

    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
