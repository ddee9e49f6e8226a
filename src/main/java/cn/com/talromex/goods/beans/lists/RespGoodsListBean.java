package cn.com.talromex.goods.beans.lists;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

/**
 * Answer with the goods topics of a category, carried in resList.
 */
public class RespGoodsListBean extends ResponseBasebean {

    private ArrayList<RespGoodsListBean> resList;

    public ArrayList<RespGoodsListBean> getResList() {
        return resList;
    }

    public void setResList(ArrayList<RespGoodsListBean> resList) {
        this.resList = resList;
    }
}
