package cn.com.talromex.homes.bean.homeinfo;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

/**
 * Answer to the post type request (code 1006). The types are carried in resList.
 */
public class ResponTypebean extends ResponseBasebean {

    private ArrayList<HomeTypeInfo> resList;

    public ArrayList<HomeTypeInfo> getResList() {
        return resList;
    }

    public void setResList(ArrayList<HomeTypeInfo> resList) {
        this.resList = resList;
    }
}
