/*
 * Extends the base response with a list of WelfareGiftInfoBean items; the getter returns the
 * stored list itself, so callers' changes alter this bean.
 */
package cn.com.talromex.welfare.beans.welfare;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

public class RespWelMoreinfoList extends ResponseBasebean {
	
	private ArrayList<WelfareGiftInfoBean> resList;
	
	public ArrayList<WelfareGiftInfoBean> getResList() {
		return resList;
	}
	
	public void setResList(ArrayList<WelfareGiftInfoBean> resList) {
		this.resList = resList;
	}
}
