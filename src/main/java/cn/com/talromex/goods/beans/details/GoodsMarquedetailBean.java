/*
 * Serializable holder for one attribute option: its id, its marques_id, its display value, and a
 * public selection flag that starts false.
 */
package cn.com.talromex.goods.beans.details;

import java.io.Serializable;

public class GoodsMarquedetailBean implements Serializable{

	private String id,marques_id,value;
	public boolean isSelected = false;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMarques_id() {
		return marques_id;
	}
	public void setMarques_id(String marques_id) {
		this.marques_id = marques_id;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	
	
	
}
