package cn.com.talromex.message.beans.chats;

import cn.com.talromex.globals.base.ReqListinfoBean;

/**
 * Paged request for chat messages. message_id is the id of the last message shown, "0" for
 * the first page.
 */
public class ReqMessageChatinfo extends ReqListinfoBean {

    private String message_id;

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }
}
