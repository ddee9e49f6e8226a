/*
 * Response wrapper holding a list of MyFocusInfobean entries in resList next to the inherited
 * response fields.
 */
package cn.com.talromex.mines.beans.peoples;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

public class RespFocusListbean extends ResponseBasebean {
    private ArrayList<MyFocusInfobean> resList;

    public ArrayList<MyFocusInfobean> getResList() {
        return resList;
    }

    public void setResList(ArrayList<MyFocusInfobean> resList) {
        this.resList = resList;
    }
}
