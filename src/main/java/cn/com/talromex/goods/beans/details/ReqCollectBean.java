package cn.com.talromex.goods.beans.details;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request to collect or uncollect an item; type tells what collectId is.
 */
public class ReqCollectBean extends ReqUserinfoBean {

    private int type;
    private String collectId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }
}
