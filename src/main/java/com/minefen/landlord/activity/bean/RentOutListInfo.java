/*
 * Models a response whose data holds a list of relations, each with an id, a title and a tenant's
 * id, username, icon URL and phone. The nested types are non-static inner classes, so instances
 * need an enclosing RentOutListInfo.
 */
package com.minefen.landlord.activity.bean;

import java.io.Serializable;
import java.util.List;

public class RentOutListInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String message;
	public int status;
	public Data data;
	public class Data implements Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * Stays null until assigned, so code reading it should check before iterating.
		 */
		public List<RelationList> relations;
		
		}
	public class RelationList implements Serializable{
		private static final long serialVersionUID = 1L;
		public int id;
		public String title;
		public Tenant tenant;
	}
	public class Tenant implements Serializable{
		private static final long serialVersionUID = 1L;
		public int id;
		public String username;// 房客用户名
		public String icon_url;// 房客头像
		public String phone_number;// 电话
	}

}
