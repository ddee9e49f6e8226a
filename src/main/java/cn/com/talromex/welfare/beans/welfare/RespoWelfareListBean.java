/*
 * Extends the base response with a string integra, a list of WelfareinfoBean gifts and a nested
 * resList of this same type.
 */
package cn.com.talromex.welfare.beans.welfare;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

public class RespoWelfareListBean extends ResponseBasebean {
	
	private String integra;
	
	/**
	 * A second instance of this class, so the response can carry another level of integra and
	 * giftList; stays null unless set.
	 */
	private RespoWelfareListBean resList;
	
	private ArrayList<WelfareinfoBean> giftList;
	
	
	public String getIntegra() {
		return integra;
	}
	
	public void setIntegra(String integra) {
		this.integra = integra;
	}
	
	public RespoWelfareListBean getResList() {
		return resList;
	}
	
	public void setResList(RespoWelfareListBean resList) {
		this.resList = resList;
	}
	
	
	public ArrayList<WelfareinfoBean> getGiftList() {
		return giftList;
	}
	
	public void setGiftList(ArrayList<WelfareinfoBean> giftList) {
		this.giftList = giftList;
	}
	
	
}
