package cn.com.talromex.homes.bean;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request that puts another user on the black list (code 1114) or takes him off it (code 1116).
 * peopleId is that user; the user fields inherited from ReqUserinfoBean name the signed-in user.
 */
public class ResPullBlackBean extends ReqUserinfoBean {

    private String peopleId;

    public String getPeopleId() {
        return peopleId;
    }

    public void setPeopleId(String peopleId) {
        this.peopleId = peopleId;
    }
}
