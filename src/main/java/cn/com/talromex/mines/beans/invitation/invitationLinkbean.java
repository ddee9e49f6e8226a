package cn.com.talromex.mines.beans.invitation;

import cn.com.talromex.globals.base.ResponseBasebean;

/**
 * Response wrapper. The invitation link is carried in resList.
 */
public class invitationLinkbean extends ResponseBasebean {

    private String resList;

    public String getResList() {
        return resList;
    }

    public void setResList(String resList) {
        this.resList = resList;
    }
}
