/*
 * Response wrapper carrying a list of collected-goods entries in resList next to the inherited
 * response fields; the getter returns the stored list itself.
 */
package cn.com.talromex.mines.beans.collect;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

public class RespCollectGoodsinfo extends ResponseBasebean {

    private ArrayList<CollectGoodsInfobean> resList;

    public ArrayList<CollectGoodsInfobean> getResList() {
        return resList;
    }

    public void setResList(ArrayList<CollectGoodsInfobean> resList) {
        this.resList = resList;
    }
}
