/*
 * Holds one measurement record as string fields with a getter and setter each. No method parses,
 * converts or checks them, so the reading in glus and the date keep whatever text form the caller
 * set, and every field reads null until it is set.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

/**
 * 血糖仪 测试状态 日期  血糖值
 */
public class XtyBean implements Serializable {
	private String health_status;

	private String flag;

	private String date;

	private String health_status_tag;

	/**
	 * Kept as text, so any comparison or range check has to parse it first, and non-numeric input
	 * is stored without complaint.
	 */
	private String glus;

	private String usertype;

	private String sn;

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

	public String getGlus() {
		return glus;
	}

	public void setGlus(String glus) {
		this.glus = glus;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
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

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Declared after getSerialversionuid uses it, which is legal for a static constant. Changing
	 * it breaks reading copies serialized earlier.
	 */
	private static final long serialVersionUID = 7400938589093714962L;
}
