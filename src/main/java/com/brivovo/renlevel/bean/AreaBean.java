/*
 * Serializable record for one area, linked to a city by v_city_id. The ids are primitive ints, so
 * an unset id reads as 0 rather than null and cannot be told apart from a real id of 0.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

public class AreaBean implements Serializable {
	private static final long serialVersionUID = 6680258299989675613L;
	private int v_areaid;
	private String v_areaname;
	private int v_city_id;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getV_areaid() {
		return v_areaid;
	}

	public void setV_areaid(int v_areaid) {
		this.v_areaid = v_areaid;
	}

	public String getV_areaname() {
		return v_areaname;
	}

	public void setV_areaname(String v_areaname) {
		this.v_areaname = v_areaname;
	}

	public int getV_city_id() {
		return v_city_id;
	}

	public void setV_city_id(int v_city_id) {
		this.v_city_id = v_city_id;
	}
}
