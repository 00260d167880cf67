/*
 * Plain, non-serializable holder of one tenant request: request id, title, message, tenant id,
 * name, icon, phone, room name and request type.
 */
package com.minefen.landlord.activity.bean;

/**
 * 房客邀请的实体类
 */
public class NewTenant {

	public int requestId;

	public String title;
	public String info;// 留言

	public String iconUrl;
	public int id; // tenant id
	public String name;
	public String phone;
	public String roomName;
	public String type; // 类型: rental_reservation预约出租,rental_apply申请出租
}
