package cn.com.talromex.homes.bean.personal;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request that sends a chat message to another user (code 1063). peopleId is that user.
 */
public class RespoTochatBean extends ReqUserinfoBean {

    private String peopleId;
    private String content;

    public String getPeopleId() {
        return peopleId;
    }

    public void setPeopleId(String peopleId) {
        this.peopleId = peopleId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
