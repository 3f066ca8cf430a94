/*
 * Plain serializable holder of nine string fields, each with an unchecked getter and setter, so
 * every value stays exactly the text a caller set, null included.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

public class XyyBean implements Serializable
{

	/**
	 * A fixed serialVersionUID keeps earlier serialized copies readable after compatible edits to
	 * the class; changing this number makes them fail to deserialize.
	 */
	private static final long serialVersionUID = -4295161869485670708L;
	private String gaoya;
	private String diya;
	private String xinlv;
	private String maibo;
	private String date;
	private String sn;
	private String usertype;
	private String health_status;
	private String health_status_tag;
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public String getGaoya() {
		return gaoya;
	}
	public void setGaoya(String gaoya) {
		this.gaoya = gaoya;
	}
	public String getDiya() {
		return diya;
	}
	public void setDiya(String diya) {
		this.diya = diya;
	}
	public String getXinlv() {
		return xinlv;
	}
	public void setXinlv(String xinlv) {
		this.xinlv = xinlv;
	}
	public String getMaibo() {
		return maibo;
	}
	public void setMaibo(String maibo) {
		this.maibo = maibo;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getHealth_status() {
		return health_status;
	}
	public void setHealth_status(String health_status) {
		this.health_status = health_status;
	}
	public String getHealth_status_tag() {
		return health_status_tag;
	}
	public void setHealth_status_tag(String health_status_tag) {
		this.health_status_tag = health_status_tag;
	}
	/**
	 * Static, so it returns the class constant above and is not tied to any instance's state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
