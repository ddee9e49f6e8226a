/*
 * Response bean that adds resList, a list of ChatMessageInobean entries, to the base response
 * fields; it is null until set.
 */
package cn.com.talromex.message.beans.chats;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

public class RespChatMessageBean extends ResponseBasebean{

    private ArrayList<ChatMessageInobean> resList;

    public ArrayList<ChatMessageInobean> getResList() {
        return resList;
    }

    public void setResList(ArrayList<ChatMessageInobean> resList) {
        this.resList = resList;
    }
}
