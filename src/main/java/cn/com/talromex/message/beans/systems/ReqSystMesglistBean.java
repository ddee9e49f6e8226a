/*
 * Request bean for a list query that adds a lastId string to the fields inherited from
 * ReqListinfoBean.
 */
package cn.com.talromex.message.beans.systems;

import cn.com.talromex.globals.base.ReqListinfoBean;

public class ReqSystMesglistBean extends ReqListinfoBean {

    private String lastId;


    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }


}
