package cn.com.talromex.welfare.beans.welfare;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.List;

/**
 * Answer for the points exchange list. The gifts are carried in resList.
 */
public class WelfareExchangBean extends ResponseBasebean {

    private List<ResListBean> resList;

    public List<ResListBean> getResList() {
        return resList;
    }

    public void setResList(List<ResListBean> resList) {
        this.resList = resList;
    }

    /**
     * One gift of the list, with the fields the gift list adapter shows.
     */
    public static class ResListBean extends WelfareGiftInfoBean {
    }
}
