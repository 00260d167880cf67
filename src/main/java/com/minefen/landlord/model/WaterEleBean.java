/*
 * Stores one utility reading and its charge: a count type, a unit price, the previous and current
 * readings, an auto-increment flag and a total, plus a reading type and value kept as text. total
 * is stored as set and is not recomputed when the price or readings change. It is Serializable
 * without a declared serialVersionUID.
 */
package com.minefen.landlord.model;

import java.io.Serializable;

public class WaterEleBean implements Serializable {
	/** 计数方式 */
	private int count_type;
	/** 水电单价 */
	private double price;
	/** 上期*/
	private double last_time;
	/** 本期*/
	private double this_time;
	/** 自动加一*/
	private boolean add_one;
	/** 合计*/
	private double total;
	//"read_type": 抄表类型,
	private String read_type;
	//"read_value": 读数,
	private String read_value;

	

	
	/**
	 * read_type and read_value are strings separate from the numeric last_time and this_time
	 * fields, and setting one pair does not update the other.
	 */
	public String getRead_type() {
		return read_type;
	}

	public void setRead_type(String read_type) {
		this.read_type = read_type;
	}

	public String getRead_value() {
		return read_value;
	}

	public void setRead_value(String read_value) {
		this.read_value = read_value;
	}

	public int getCount_type() {
		return count_type;
	}

	public void setCount_type(int count_type) {
		this.count_type = count_type;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getLast_time() {
		return last_time;
	}

	public void setLast_time(double last_time) {
		this.last_time = last_time;
	}

	public double getThis_time() {
		return this_time;
	}

	public void setThis_time(double this_time) {
		this.this_time = this_time;
	}

	public boolean isAdd_one() {
		return add_one;
	}

	public void setAdd_one(boolean add_one) {
		this.add_one = add_one;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

}
