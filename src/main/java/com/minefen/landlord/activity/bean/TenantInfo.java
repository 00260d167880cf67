/*
 * Models a response whose data holds a single request, giving its id and the requesting tenant's
 * id, username, icon URL and phone number. The nested types are non-static inner classes of
 * TenantInfo.
 */
package com.minefen.landlord.activity.bean;

import java.io.Serializable;

public class TenantInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String message;
	public int status;
	public Data data;
	
	public class Data implements Serializable{
		private static final long serialVersionUID = 1L;
		public Request request;
	}
	public class Request implements Serializable{
		private static final long serialVersionUID = 1L;
		public int id;
		public Tenant tenant;
		}
	public class Tenant implements Serializable{
		private static final long serialVersionUID = 1L;
		public int id;
		public String username;//名称
		public String icon_url;//头像
		public String phone_number;//电话
	}
}
