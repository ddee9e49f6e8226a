package cn.com.talromex.homes.bean.detail;

import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.homes.bean.homeinfo.HomDetailInfobean;

/**
 * Answer to the post detail request (code 1015). The post is carried in resList.
 */
public class ResponDetailbean extends ResponseBasebean {

    private HomDetailInfobean resList;

    public HomDetailInfobean getResList() {
        return resList;
    }

    public void setResList(HomDetailInfobean resList) {
        this.resList = resList;
    }
}
