/*
 * Response bean adding to ResponseBasebean a resList of GoodsTagtype entries, returned as the
 * stored list, or null if unset.
 */
package cn.com.talromex.goods.beans;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

public class RespGoodsTags extends ResponseBasebean{

	private ArrayList<GoodsTagtype> resList;

	public ArrayList<GoodsTagtype> getResList() {
		return resList;
	}

	public void setResList(ArrayList<GoodsTagtype> resList) {
		this.resList = resList;
	}
	
	
}
