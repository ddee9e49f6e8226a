/*
 * Response wrapper for a list of evaluation entries, the element type that WatchEvalueAdapter
 * displays once the list is passed to setDatainfos.
 */
package cn.com.talromex.mines.beans.order;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

public class RespGetEvaluateInfos extends ResponseBasebean {
    private ArrayList<EvaluateInfobaseBean> resList;

    public ArrayList<EvaluateInfobaseBean> getResList() {
        return resList;
    }

    public void setResList(ArrayList<EvaluateInfobaseBean> resList) {
        this.resList = resList;
    }
}
