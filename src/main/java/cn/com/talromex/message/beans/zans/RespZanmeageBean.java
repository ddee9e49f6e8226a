/*
 * Response bean that adds resList, a list of ZanMessageInfobean entries, to the base response
 * fields; it is null until set.
 */
package cn.com.talromex.message.beans.zans;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

public class RespZanmeageBean extends ResponseBasebean{

    private ArrayList<ZanMessageInfobean> resList;

    public ArrayList<ZanMessageInfobean> getResList() {
        return resList;
    }

    public void setResList(ArrayList<ZanMessageInfobean> resList) {
        this.resList = resList;
    }
}
