/*
 * Carries the inherited user request fields plus one convertId string, set and read through plain
 * accessors.
 */
package cn.com.talromex.welfare.beans.welfare;

import cn.com.talromex.globals.base.ReqUserinfoBean;

public class ReqWelDetailbean extends ReqUserinfoBean {
	
	
	private String convertId;
	
	public String getConvertId() {
		return convertId;
	}
	
	public void setConvertId(String convertId) {
		this.convertId = convertId;
	}
	
}
