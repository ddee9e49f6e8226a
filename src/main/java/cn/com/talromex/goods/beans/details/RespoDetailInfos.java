/*
 * Response bean whose resList is a single GoodsDetailInfoBean object, not a list, added to the
 * ResponseBasebean fields.
 */
package cn.com.talromex.goods.beans.details;

import cn.com.talromex.globals.base.ResponseBasebean;

public class RespoDetailInfos extends ResponseBasebean{

	private GoodsDetailInfoBean resList;

	public GoodsDetailInfoBean getResList() {
		return resList;
	}

	public void setResList(GoodsDetailInfoBean resList) {
		this.resList = resList;
	}
	
	
}
