/*
 * Extends the base response with one WelfareDetailinfoBean, kept in a field named resList though
 * it holds a single object.
 */
package cn.com.talromex.welfare.beans.welfare;

import cn.com.talromex.globals.base.ResponseBasebean;

public class RespWelDetailInfobean extends ResponseBasebean {
	
	
	private WelfareDetailinfoBean resList;
	
	public WelfareDetailinfoBean getResList() {
		return resList;
	}
	
	public void setResList(WelfareDetailinfoBean resList) {
		this.resList = resList;
	}
	
}
