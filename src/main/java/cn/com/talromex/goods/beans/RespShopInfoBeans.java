/*
 * Response bean for a shop page. Besides the fields inherited from ResponseBasebean, it holds the
 * shop detail, an int collect flag, share and picture URLs and the shop's goods list. Its resList
 * field has this same class as its type, so the payload can be read from a nested object of the
 * same shape as well as from this one.
 */
package cn.com.talromex.goods.beans;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

public class RespShopInfoBeans extends ResponseBasebean{

	public ShopDetailInfobean getShopDetail() {
		return shopDetail;
	}



	public void setShopDetail(ShopDetailInfobean shopDetail) {
		this.shopDetail = shopDetail;
	}



	public int getIsCollect() {
		return isCollect;
	}



	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	private int isCollect;

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	private String good_pic_url;
	
	
	public String getGood_pic_url() {
		return good_pic_url;
	}



	public void setGood_pic_url(String good_pic_url) {
		this.good_pic_url = good_pic_url;
	}


	private ArrayList<GoodsBaseinfo> goodsList;
	public ArrayList<GoodsBaseinfo> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(ArrayList<GoodsBaseinfo> goodsList) {
		this.goodsList = goodsList;
	}





	private String share_url;
	private ShopDetailInfobean shopDetail ;
	
	private RespShopInfoBeans resList;
	
	
	public RespShopInfoBeans getResList() {
		return resList;
	}

	public void setResList(RespShopInfoBeans resList) {
		this.resList = resList;
	}
	
}
