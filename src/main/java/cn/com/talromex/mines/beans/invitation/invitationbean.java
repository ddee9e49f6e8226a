package cn.com.talromex.mines.beans.invitation;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.List;

/**
 * Response wrapper. The user's invitation records are carried in resList.
 */
public class invitationbean extends ResponseBasebean {

    private List<ResListBean> resList;

    public List<ResListBean> getResList() {
        return resList;
    }

    public void setResList(List<ResListBean> resList) {
        this.resList = resList;
    }

    public static class ResListBean {
    }
}
