/*
 * Holds one bill's breakdown as a serializable data bean: the trade date, rent, a deposit, several
 * fixed fees, separate water and electricity readings and a total. It only stores values, and
 * nothing here computes total from the other amounts, so whoever fills it must keep total
 * consistent with them.
 */
package com.minefen.landlord.model;

import java.io.Serializable;

public class BillItemBean implements Serializable {
	/**
	 * Serialized copies stay readable only while this value and the field layout agree, so change
	 * it together with incompatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String trade_date;
	//租金（元）
	private double rents;
	//其它费用
	private double broadband;
	private double television;
	private double management;
	private double parking;
	private double gas;
	private double other;
	/**
	 * Stored as given, not derived from the fee fields or from the water and electricity totals.
	 */
	private double total;
	/**
	 * This and electricity stay null until set, so readers must check before using them.
	 */
	private WaterEleBean water;
	private WaterEleBean electricity;
	private double deposit;
	
	
	public double getRents() {
		return rents;
	}
	public void setRents(double rents) {
		this.rents = rents;
	}
	public String getTrade_date() {
		return trade_date;
	}
	public void setTrade_date(String trade_date) {
		this.trade_date = trade_date;
	}
	public double getDeposit() {
		return deposit;
	}
	public void setDeposit(double deposit) {
		this.deposit = deposit;
	}
	public double getBroadband() {
		return broadband;
	}
	public void setBroadband(double broadband) {
		this.broadband = broadband;
	}
	public double getTelevision() {
		return television;
	}
	public void setTelevision(double television) {
		this.television = television;
	}
	public double getManagement() {
		return management;
	}
	public void setManagement(double management) {
		this.management = management;
	}
	public double getParking() {
		return parking;
	}
	public void setParking(double parking) {
		this.parking = parking;
	}
	public double getGas() {
		return gas;
	}
	public void setGas(double gas) {
		this.gas = gas;
	}
	public double getOther() {
		return other;
	}
	public void setOther(double other) {
		this.other = other;
	}
	public double getTotal() {
		return total;
	}
	public void setTotal(double total) {
		this.total = total;
	}
	public WaterEleBean getWater() {
		return water;
	}
	public void setWater(WaterEleBean water) {
		this.water = water;
	}
	public WaterEleBean getElectricity() {
		return electricity;
	}
	public void setElectricity(WaterEleBean electricity) {
		this.electricity = electricity;
	}
	
	

}
