package cn.com.talromex.mines.beans.collect;

import cn.com.talromex.globals.base.ReqListinfoBean;

/**
 * Collection list request: type 1 shops, 2 goods, paged after collectionId; list fields come from
 * ReqListinfoBean.
 */
public class ReqCollectInfobean extends ReqListinfoBean {

    private int type;
    private String collectionId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }
}
