package cn.com.talromex.homes.bean.personal;

import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.bean.UserBaseinfo;

import java.util.ArrayList;

/**
 * Answer to the chat request (code 1062). Its resList is another instance of this same type, with
 * the other user's userInfo and the messages in chatList.
 */
public class RespoChatlist extends ResponseBasebean {

    private RespoChatlist resList;
    private UserBaseinfo userInfo;
    private ArrayList<ChatInfobean> chatList;

    public RespoChatlist getResList() {
        return resList;
    }

    public void setResList(RespoChatlist resList) {
        this.resList = resList;
    }

    public UserBaseinfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBaseinfo userInfo) {
        this.userInfo = userInfo;
    }

    public ArrayList<ChatInfobean> getChatList() {
        return chatList;
    }

    public void setChatList(ArrayList<ChatInfobean> chatList) {
        this.chatList = chatList;
    }
}
