/*
 * Carries one pending meter-reading entry for a lease relation: its id and title, a trade date,
 * water and electricity readings as WaterEleBean objects, and a flag for whether it has been sent.
 * It is a plain serializable bean. Both reading objects are null until set, and the sent flag
 * starts false.
 */
package com.minefen.landlord.model;

import java.io.Serializable;

public class WaitHandleBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 时间 */
	private String trade_date;
	/** 水 */
	private WaterEleBean waterBean;
	/** 电 */
	private WaterEleBean eleBean;
	/** 是否发送 */
	private boolean isSend;
	/** 租赁关系id */
	private String relationId;
	/** 租赁名 */
	private String title;
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRelationId() {
		return relationId;
	}
	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}
	public String getTrade_date() {
		return trade_date;
	}
	public void setTrade_date(String trade_date) {
		this.trade_date = trade_date;
	}
	
	
	public WaterEleBean getWaterBean() {
		return waterBean;
	}
	public void setWaterBean(WaterEleBean waterBean) {
		this.waterBean = waterBean;
	}
	public WaterEleBean getEleBean() {
		return eleBean;
	}
	public void setEleBean(WaterEleBean eleBean) {
		this.eleBean = eleBean;
	}
	public boolean isSend() {
		return isSend;
	}
	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}
}
