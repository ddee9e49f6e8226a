package cn.com.talromex.homes.bean.personal;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request for the chat with another user (code 1062). last_chat_id is the id of the last message
 * already loaded, "0" at first.
 */
public class ReqChatlistBean extends ReqUserinfoBean {

    private String peopleId;
    private String last_chat_id;

    public String getPeopleId() {
        return peopleId;
    }

    public void setPeopleId(String peopleId) {
        this.peopleId = peopleId;
    }

    public String getLast_chat_id() {
        return last_chat_id;
    }

    public void setLast_chat_id(String last_chat_id) {
        this.last_chat_id = last_chat_id;
    }
}
