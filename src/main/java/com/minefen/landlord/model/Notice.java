/*
 * Holds per-tab counters as static fields shared by all code in the process, each starting at 0.
 * Instances carry no state of their own, so serializing a Notice saves none of these counts.
 */
package com.minefen.landlord.model;

import java.io.Serializable;

public class Notice implements Serializable {

	private static final long serialVersionUID = -7261909536575222124L;
	//房屋管理------------------------------------
	public static int tabHouseNum = 0;
	//租客管理------------------------------------
	public static int tabTenantNum = 0;
	//收租管理------------------------------------
	//催租
	public static int tabCollectRentNum = 0;
	//通讯录--------------------------------------
	public static int tabAddressBookNum = 0;
	
	//账单管理------------------------------------
	public static int tabBillNum = 0;
	//更多----------------------------------------
	public static int tabMeNum = 0;

}
