package cn.com.talromex.homes.bean.personal;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

/**
 * Answer to a user's post list request (code 1061). Its resList is another instance of this same
 * type, whose postList holds the posts.
 */
public class RespPersonCenter extends ResponseBasebean {

    private RespPersonCenter resList;
    private ArrayList<PersonListinfo> postList;

    public RespPersonCenter getResList() {
        return resList;
    }

    public void setResList(RespPersonCenter resList) {
        this.resList = resList;
    }

    public ArrayList<PersonListinfo> getPostList() {
        return postList;
    }

    public void setPostList(ArrayList<PersonListinfo> postList) {
        this.postList = postList;
    }
}
