/*
 * Pairs a display label with a selected flag, a serializable row model for a selectable list. Both
 * fields are plain state with no checks. The no-argument constructor leaves the label null and the
 * selection false.
 */
package com.minefen.landlord.model;

import java.io.Serializable;

public class BillModelBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/** 当前条目是否被选中 */
	private boolean isSelected;
	/** 条目lable值 */
	private String lableStr;
	
	public BillModelBean(){}
	
	public BillModelBean(boolean isSelected,String lableStr){
		this.isSelected=isSelected;
		this.lableStr=lableStr;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public String getLableStr() {
		return lableStr;
	}
	public void setLableStr(String lableStr) {
		this.lableStr = lableStr;
	}
}
