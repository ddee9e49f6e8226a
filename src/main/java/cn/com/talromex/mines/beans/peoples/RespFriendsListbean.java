/*
 * Response wrapper holding a list of MyFriendInfobean entries in resList next to the inherited
 * response fields.
 */
package cn.com.talromex.mines.beans.peoples;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

public class RespFriendsListbean extends ResponseBasebean {

    private ArrayList<MyFriendInfobean> resList;

    public ArrayList<MyFriendInfobean> getResList() {
        return resList;
    }

    public void setResList(ArrayList<MyFriendInfobean> resList) {
        this.resList = resList;
    }
}
