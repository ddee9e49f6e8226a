/*
 * Holds a parsed goods-search response with a count, a goods list and a nested instance of the
 * same class in resList. GoodsAllFragment reads the goods it shows from that nested object.
 */
package cn.com.talromex.goods.beans.lists;

import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.goods.beans.GoodsBaseinfo;

import java.util.ArrayList;

public class RespoSearchListbean extends ResponseBasebean {
    private int count;
    private ArrayList<GoodsBaseinfo> goods;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<GoodsBaseinfo> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<GoodsBaseinfo> goods) {
        this.goods = goods;
    }

    /**
     * Self-typed nested response; the goods list screen calls getResList().getGoods(), not the
     * top-level getGoods().
     */
    private RespoSearchListbean resList;

    public RespoSearchListbean getResList() {
        return resList;
    }

    public void setResList(RespoSearchListbean resList) {
        this.resList = resList;
    }
}
