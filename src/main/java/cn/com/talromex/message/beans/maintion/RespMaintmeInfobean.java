/*
 * Response bean that adds resList, a list of MaintionInfobean entries, to the base response
 * fields; it is null until set.
 */
package cn.com.talromex.message.beans.maintion;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

public class RespMaintmeInfobean extends ResponseBasebean{

    private ArrayList<MaintionInfobean> resList;


    public ArrayList<MaintionInfobean> getResList() {
        return resList;
    }

    public void setResList(ArrayList<MaintionInfobean> resList) {
        this.resList = resList;
    }
}
