/*
 * Models a response whose data lists requests, each with an id, info, room number, type and the
 * tenant's id, username, icon URL and phone. Here the data type is named RequestData rather than
 * Data.
 */
package com.minefen.landlord.activity.bean;

import java.io.Serializable;
import java.util.List;

public class TenantRequestInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String message;
	public int status;//状态
	public RequestData  data;

	public class RequestData implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Stays null until assigned, so callers should check it before iterating.
		 */
		public List<Request> request;
	}

	public class Request implements Serializable {
		private static final long serialVersionUID = 1L;

		public int id;
		public String info;//请求信息
		public String room_number;//房间号
		public String type;//room_number：出租房间是根据房主提供的房间号
		public Tenant tenant;
	}

	public class Tenant implements Serializable {
		private static final long serialVersionUID = 1L;
		public int id;
		public String username;
		public String icon_url;
		public String phone_number;
	}
}
