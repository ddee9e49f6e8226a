/*
 * Response wrapper carrying a list of collected-shop entries in resList next to the inherited
 * response fields; the getter returns the stored list itself.
 */
package cn.com.talromex.mines.beans.collect;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

public class RespCollectShopbean extends ResponseBasebean {

    private ArrayList<CollectShopinfoBean> resList;

    public ArrayList<CollectShopinfoBean> getResList() {
        return resList;
    }

    public void setResList(ArrayList<CollectShopinfoBean> resList) {
        this.resList = resList;
    }
}
