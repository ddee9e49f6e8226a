package cn.com.talromex.globals.bean.contract;

import cn.com.talromex.globals.base.RequestBasebean;

import java.util.ArrayList;

/**
 * Request that looks up which of the phone's contacts are users.
 */
public class ReqSearchContractBean extends RequestBasebean {

    private String user_id;
    private ArrayList<ContractInfoBean> people;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public ArrayList<ContractInfoBean> getPeople() {
        return people;
    }

    public void setPeople(ArrayList<ContractInfoBean> people) {
        this.people = people;
    }
}
