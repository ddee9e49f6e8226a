package cn.com.talromex.homes.bean.personal;

import cn.com.talromex.globals.base.ResponseBasebean;

/**
 * Answer to the profile request (code 1065). The profile is carried in resList.
 */
public class RespoPersonalInfo extends ResponseBasebean {

    private PersonInfo resList;

    public PersonInfo getResList() {
        return resList;
    }

    public void setResList(PersonInfo resList) {
        this.resList = resList;
    }
}
