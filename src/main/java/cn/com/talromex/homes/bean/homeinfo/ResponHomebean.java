package cn.com.talromex.homes.bean.homeinfo;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

/**
 * Answer to the community list and search requests (codes 1107 and 1117). The posts are carried
 * in resList.
 */
public class ResponHomebean extends ResponseBasebean {

    private ArrayList<HomeinfoBean> resList;

    public ArrayList<HomeinfoBean> getResList() {
        return resList;
    }

    public void setResList(ArrayList<HomeinfoBean> resList) {
        this.resList = resList;
    }
}
