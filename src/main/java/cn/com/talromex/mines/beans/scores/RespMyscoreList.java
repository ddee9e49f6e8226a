/*
 * Response wrapper holding a list of MineScoreInfobean entries in resList next to the inherited
 * response fields.
 */
package cn.com.talromex.mines.beans.scores;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

public class RespMyscoreList extends ResponseBasebean {

    private ArrayList<MineScoreInfobean> resList;

    public ArrayList<MineScoreInfobean> getResList() {
        return resList;
    }

    public void setResList(ArrayList<MineScoreInfobean> resList) {
        this.resList = resList;
    }
}
