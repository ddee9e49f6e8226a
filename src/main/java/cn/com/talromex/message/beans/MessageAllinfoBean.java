/*
 * Response bean that adds four integer values, chat, system, related and praise, to the base
 * response fields. It also holds resList, a nested bean of the same type, so these values can sit
 * one level inside the outer response.
 */
package cn.com.talromex.message.beans;

import cn.com.talromex.globals.base.ResponseBasebean;

public class MessageAllinfoBean extends ResponseBasebean{

    private int chat;
    private int  system;
    private int related;
    private  int praise;
    private MessageAllinfoBean resList;



    public int getChat() {
        return chat;
    }

    public void setChat(int chat) {
        this.chat = chat;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public int getRelated() {
        return related;
    }

    public void setRelated(int related) {
        this.related = related;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public MessageAllinfoBean getResList() {
        return resList;
    }

    public void setResList(MessageAllinfoBean resList) {
        this.resList = resList;
    }
}
