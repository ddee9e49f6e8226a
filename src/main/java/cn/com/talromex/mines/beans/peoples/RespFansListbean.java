/*
 * Response wrapper holding a list of MyFansInfoBean entries in resList next to the inherited
 * response fields.
 */
package cn.com.talromex.mines.beans.peoples;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

public class RespFansListbean extends ResponseBasebean {
    private ArrayList<MyFansInfoBean> resList;

    public ArrayList<MyFansInfoBean> getResList() {
        return resList;
    }

    public void setResList(ArrayList<MyFansInfoBean> resList) {
        this.resList = resList;
    }
}
