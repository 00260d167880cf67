/*
 * Models a response whose data holds one rented relation: its id and title, a detail with
 * electricity and water parts, and the tenant's id, username, icon, certification and phone. Data
 * leads to Relation, which leads to Detail and Tenant, and every one of them is a non-static inner
 * class of SingleTenantRentedInfo.
 */
package com.minefen.landlord.activity.bean;

import java.io.Serializable;

public class SingleTenantRentedInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String message;
	public int status;
	public Data data;

	public class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		public Relation relation;
	}

	public class Relation implements Serializable {
		private static final long serialVersionUID = 1L;
		public int id;
		public String title;
		public Detail detail;
		public Tenant tenant;
	}

	public class Detail implements Serializable {
		private static final long serialVersionUID = 1L;
		public Electricity electricity;
		public Water water;
	}

	/**
	 * Declares no fields, like Water below, so an instance holds nothing beyond its link to the
	 * enclosing object.
	 */
	public class Electricity implements Serializable {
		private static final long serialVersionUID = 1L;
	}

	public class Water implements Serializable {
		private static final long serialVersionUID = 1L;
	}

	public class Tenant implements Serializable {
		private static final long serialVersionUID = 1L;
		public int id;
		public String username;// 房客用户名
		public String icon_url;// 头像
		public String certified;// 个人认证
		public String phone_number;// 电话
	}
}
