/*
 * Models one order (bill) record as string fields plus a nested relation, a bill detail and a
 * tenant, matching the field list in the block comment below. Amounts, dates, status and flags are
 * all kept as text, so callers parse them before comparing or calculating. It does not implement
 * Serializable.
 */
package com.minefen.landlord.model;

public class OrderInfoBean {
	/*“id”:	订单ID	
	“relation_id”:	租赁关系ID	
	“from_dt”:	账单开始日期	
	“to_dt”:	账单截至日期	
	“total”:	账单金额	
	“status”:	账单状态
	“order_month”:	账单月份
	“title”:	账单名称
	“created_at”:	账单创建时间
	“paied_at”:	账单支付时间
	“payment”:	支付方式
	“updated_at”:账单更新时间
	“is_urged”: 	是否已催租
	“deadline”:	缴纳最迟期限
	“tenant”: 	租客
	“third_party”:第三方支付方式*/
	
	private String id;
	private String title;
	private String relation_id;
	
	private String from_dt;
	private String to_dt;
	/**
	 * Null until setRelation is called.
	 */
	private RelationsBean relation;
	/**
	 * The nested breakdown holds numeric fees, while total in this class is a string, and nothing
	 * here keeps the two equal.
	 */
	private BillItemBean detail;
	
	/**
	 * Held as text, so convert it before arithmetic; Double.parseDouble throws on null or
	 * non-numeric text.
	 */
	private String total;
	private String status;
	private String order_month;
	private String created_at;
	private String paied_at; 
	private String payment;
	
	private String updated_at;
	/**
	 * A string, not a boolean, so callers must compare it against whatever values the source
	 * sends.
	 */
	private String is_urged;
	private String deadline;
	private UserInfoBean tenant;
	
	private String third_party;

	/**
	 * Not listed in the field block above; it is stored as text like the rest.
	 */
	private String remain_day;

	public String getOrder_month() {
		return order_month;
	}



	public void setOrder_month(String order_month) {
		this.order_month = order_month;
	}



	public String getUpdated_at() {
		return updated_at;
	}



	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}



	public String getThird_party() {
		return third_party;
	}


	public void setThird_party(String third_party) {
		this.third_party = third_party;
	}


	public String getFrom_dt() {
		return from_dt;
	}


	public void setFrom_dt(String from_dt) {
		this.from_dt = from_dt;
	}


	public String getTo_dt() {
		return to_dt;
	}


	public void setTo_dt(String to_dt) {
		this.to_dt = to_dt;
	}


	public RelationsBean getRelation() {
		return relation;
	}


	public void setRelation(RelationsBean relation) {
		this.relation = relation;
	}


	public BillItemBean getDetail() {
		return detail;
	}


	public void setDetail(BillItemBean detail) {
		this.detail = detail;
	}


	public String getPaied_at() {
		return paied_at;
	}


	public void setPaied_at(String paied_at) {
		this.paied_at = paied_at;
	}


	public String getPayment() {
		return payment;
	}


	public void setPayment(String payment) {
		this.payment = payment;
	}


	public UserInfoBean getTenant() {
		return tenant;
	}


	public void setTenant(UserInfoBean tenant) {
		this.tenant = tenant;
	}


	public String getDeadline() {
		return deadline;
	}


	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}


	public String getRemain_day() {
		return remain_day;
	}


	public void setRemain_day(String remain_day) {
		this.remain_day = remain_day;
	}


	public String getIs_urged() {
		return is_urged;
	}


	public void setIs_urged(String is_urged) {
		this.is_urged = is_urged;
	}


	public String getRelation_id() {
		return relation_id;
	}


	public void setRelation_id(String relation_id) {
		this.relation_id = relation_id;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

}
