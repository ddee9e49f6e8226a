package cn.com.talromex.goods.beans;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request for the points earned by sharing; type is the share type.
 */
public class ReqGetScoreBean extends ReqUserinfoBean {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
