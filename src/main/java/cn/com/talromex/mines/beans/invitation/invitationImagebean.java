package cn.com.talromex.mines.beans.invitation;

import cn.com.talromex.globals.base.ResponseBasebean;

/**
 * Response wrapper. The invitation image address is carried in resList.
 */
public class invitationImagebean extends ResponseBasebean {

    private String resList;

    public String getResList() {
        return resList;
    }

    public void setResList(String resList) {
        this.resList = resList;
    }
}
