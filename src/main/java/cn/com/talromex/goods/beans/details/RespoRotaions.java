/*
 * Response bean whose resList holds RotationImage entries; the getter returns the stored list
 * itself, or null when none was set.
 */
package cn.com.talromex.goods.beans.details;

import cn.com.talromex.globals.base.ResponseBasebean;

import java.util.ArrayList;

public class RespoRotaions extends ResponseBasebean{

	private ArrayList<RotationImage> resList;

	public ArrayList<RotationImage> getResList() {
		return resList;
	}

	public void setResList(ArrayList<RotationImage> resList) {
		this.resList = resList;
	}
	
	

}
