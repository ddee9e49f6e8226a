/*
 * Response bean adding to ResponseBasebean a resList of AddressInfobean entries; the getter and
 * setter pass the list object through without copying.
 */
package cn.com.talromex.goods.beans;

import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.welfare.beans.AddressInfobean;

import java.util.ArrayList;

public class RespAddressChooselist extends ResponseBasebean{

	private ArrayList<AddressInfobean> resList;

	public ArrayList<AddressInfobean> getResList() {
		return resList;
	}

	public void setResList(ArrayList<AddressInfobean> resList) {
		this.resList = resList;
	}
	
	
}
