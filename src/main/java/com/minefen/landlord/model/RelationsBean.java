/*
 * Describes one lease relation: its id and title, the tenant, a trade date, a BillItemBean with
 * the fee breakdown, and a text field for this month's order. It is Serializable but declares no
 * serialVersionUID. The JVM therefore derives one from the class shape, and a field change makes
 * earlier serialized copies unreadable.
 */
package com.minefen.landlord.model;

import java.io.Serializable;

public class RelationsBean implements Serializable{
	
	private String id;
	private String title;
	private UserInfoBean tenant;
	
	private String trade_date;
	private BillItemBean detail;
	private String this_month_order;
	
	public String getThis_month_order() {
		return this_month_order;
	}


	public void setThis_month_order(String this_month_order) {
		this.this_month_order = this_month_order;
	}


	public String getTrade_date() {
		return trade_date;
	}


	public void setTrade_date(String trade_date) {
		this.trade_date = trade_date;
	}


	public BillItemBean getDetail() {
		return detail;
	}


	public void setDetail(BillItemBean detail) {
		this.detail = detail;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public UserInfoBean getTenant() {
		return tenant;
	}


	public void setTenant(UserInfoBean tenant) {
		this.tenant = tenant;
	}

}
