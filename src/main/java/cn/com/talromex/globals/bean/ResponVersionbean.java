package cn.com.talromex.globals.bean;

import cn.com.talromex.globals.base.ResponseBasebean;

/**
 * Answer to the version check. Its resList is another instance of this type, holding the
 * download address and the description of the new version.
 */
public class ResponVersionbean extends ResponseBasebean {

    private String down_url;
    private String describe;
    private ResponVersionbean resList;

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public ResponVersionbean getResList() {
        return resList;
    }

    public void setResList(ResponVersionbean resList) {
        this.resList = resList;
    }
}
