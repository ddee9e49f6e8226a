package cn.com.talromex.homes.bean.detail;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

/**
 * Answer to the comment list request (code 1011). The comments are carried in resList.
 */
public class RespComment extends ResponseBasebean {

    private ArrayList<CommentInfoBean> resList;

    public ArrayList<CommentInfoBean> getResList() {
        return resList;
    }

    public void setResList(ArrayList<CommentInfoBean> resList) {
        this.resList = resList;
    }
}
