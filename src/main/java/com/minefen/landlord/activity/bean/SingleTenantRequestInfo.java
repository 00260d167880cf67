/*
 * Models a response whose data holds one tenant rental request: the relation id, the attached
 * info, the request type and the tenant's id, name, certification, phone and icon. Each nested
 * type is a non-static inner class and is serialized together with its outer instance.
 */
package com.minefen.landlord.activity.bean;

import java.io.Serializable;

public class SingleTenantRequestInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String message;
	public int status;
	public Data data;
	public class Data implements Serializable{
		private static final long serialVersionUID = 1L;
		public Relation relation;
	}
	public class Relation implements Serializable{
		private static final long serialVersionUID = 1L;
		public int id;
		public String info;//请求出租中附加的信息
		public String type;//room_number：出租房间是根据房主提供的房间号
		public Tenant tenant;
		}
	public class Tenant implements Serializable{
		private static final long serialVersionUID = 1L;
		public int id;//房客Id
		public String username;//房客姓名
		public String certified;//个人认证
		public String phone_number;//租客联系方式
		public String icon_url;//房客头像
	}

}
