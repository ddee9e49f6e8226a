package cn.com.talromex.goods.beans.lists;

import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.goods.beans.GoodsCatogryInfobean;

import java.util.ArrayList;

/**
 * Answer with the goods topics of a category, carried in resList.
 */
public class RespGoodsListBean extends ResponseBasebean {

    private ArrayList<RespGoodsListBean> resList;
    private String subject_id;
    private String name;
    private String image;
    private ArrayList<GoodsCatogryInfobean> goods;

    public ArrayList<RespGoodsListBean> getResList() {
        return resList;
    }

    public void setResList(ArrayList<RespGoodsListBean> resList) {
        this.resList = resList;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<GoodsCatogryInfobean> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<GoodsCatogryInfobean> goods) {
        this.goods = goods;
    }
}
