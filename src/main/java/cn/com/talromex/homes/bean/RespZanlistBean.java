package cn.com.talromex.homes.bean;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

/**
 * Answer to the like list request (code 1016). The users who liked the post are carried in resList.
 */
public class RespZanlistBean extends ResponseBasebean {

    private ArrayList<ZanUserinfoBean> resList;

    public ArrayList<ZanUserinfoBean> getResList() {
        return resList;
    }

    public void setResList(ArrayList<ZanUserinfoBean> resList) {
        this.resList = resList;
    }
}
