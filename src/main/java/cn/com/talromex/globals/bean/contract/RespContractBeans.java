package cn.com.talromex.globals.bean.contract;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

/**
 * Response wrapper. The matched contacts are carried in resList.
 */
public class RespContractBeans extends ResponseBasebean {

    private ArrayList<ContractFriendInfo> resList;

    public ArrayList<ContractFriendInfo> getResList() {
        return resList;
    }

    public void setResList(ArrayList<ContractFriendInfo> resList) {
        this.resList = resList;
    }
}
