/*
 * Response bean that adds resList, a list of SystemMessageInfo entries, to the base response
 * fields; null until set.
 */
package cn.com.talromex.message.beans.systems;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

public class RespSystemBean extends ResponseBasebean{

    private ArrayList<SystemMessageInfo> resList;

    public ArrayList<SystemMessageInfo> getResList() {
        return resList;
    }

    public void setResList(ArrayList<SystemMessageInfo> resList) {
        this.resList = resList;
    }
}
