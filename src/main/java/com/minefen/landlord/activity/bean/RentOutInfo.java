/*
 * Flat serializable holder for one rented-out relation: relation id, icon URL, user id, name,
 * phone and room number.
 */
package com.minefen.landlord.activity.bean;

import java.io.Serializable;

public class RentOutInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int relationId;

	public String iconUrl;
	public int userId;
	public String name;
	public String phoneNum;

	public String roomNum;
}
