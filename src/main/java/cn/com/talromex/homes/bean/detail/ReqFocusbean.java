package cn.com.talromex.homes.bean.detail;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request that follows or unfollows another user (code 1014), also used to ask for his profile
 * (code 1065). peopleId is that user.
 */
public class ReqFocusbean extends ReqUserinfoBean {

    private String peopleId;

    public String getPeopleId() {
        return peopleId;
    }

    public void setPeopleId(String peopleId) {
        this.peopleId = peopleId;
    }
}
