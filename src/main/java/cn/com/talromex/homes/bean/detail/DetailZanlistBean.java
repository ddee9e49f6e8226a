package cn.com.talromex.homes.bean.detail;

import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.homes.bean.ZanUserinfoBean;

import java.util.ArrayList;

/**
 * Answer to the like list request of the post detail screen (code 1010). The users who liked the
 * post are carried in resList.
 */
public class DetailZanlistBean extends ResponseBasebean {

    private ArrayList<ZanUserinfoBean> resList;

    public ArrayList<ZanUserinfoBean> getResList() {
        return resList;
    }

    public void setResList(ArrayList<ZanUserinfoBean> resList) {
        this.resList = resList;
    }
}
