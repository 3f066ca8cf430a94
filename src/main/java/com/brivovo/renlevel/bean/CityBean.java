/*
 * Serializable record for one city that refers to a province by v_province_id and nests a list of
 * AreaBean entries. Its int ids read as 0 until set.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CityBean implements Serializable {

	private static final long serialVersionUID = 5286049615554516698L;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	private int v_city_id;
	private String v_city_name;
	private int v_province_id;

	public int getV_city_id() {
		return v_city_id;
	}

	public void setV_city_id(int v_city_id) {
		this.v_city_id = v_city_id;
	}

	public String getV_city_name() {
		return v_city_name;
	}

	public void setV_city_name(String v_city_name) {
		this.v_city_name = v_city_name;
	}

	public int getV_province_id() {
		return v_province_id;
	}

	public void setV_province_id(int v_province_id) {
		this.v_province_id = v_province_id;
	}

	public ArrayList<AreaBean> getArea() {
		return area;
	}

	public void setArea(ArrayList<AreaBean> area) {
		this.area = area;
	}

	/**
	 * Initialized empty so getArea returns a usable list before setArea is called; the getter
	 * hands out the live list, and setArea(null) would make it return null.
	 */
	private ArrayList<AreaBean> area = new ArrayList<AreaBean>();
}
