/*
 * Response wrapper whose resList holds a single PersonInfobean rather than a list, alongside the
 * inherited response fields.
 */
package cn.com.talromex.mines.beans;

import cn.com.talromex.globals.base.ResponseBasebean;

public class RespMineInfo extends ResponseBasebean {

    private PersonInfobean resList;

    public PersonInfobean getResList() {
        return resList;
    }

    public void setResList(PersonInfobean resList) {
        this.resList = resList;
    }
}
