/*
 * Holds six properties plus a state value behind plain accessors with no logic. The two int fields
 * start at 0, and the String fields start null. Serializable under a fixed version id.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

public class PackageBean implements Serializable {
	private static final long serialVersionUID = -4838616367059996281L;
	/**
	 * An int, so an unset id reads as 0 rather than null, and callers cannot tell unset from a
	 * real 0.
	 */
	private int id;
	private String p_item_img_url;
	private String p_item_name;
	private String p_item_info;
	private String p_item_department;
	private String p_item_count;
	
	/**
	 * The explicit 0 matches the int default, so every new instance starts in state 0 until
	 * setP_item_state changes it.
	 */
	private int p_item_state = 0;
	
	public int getP_item_state() {
		return p_item_state;
	}
	public void setP_item_state(int p_item_state) {
		this.p_item_state = p_item_state;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getP_item_img_url() {
		return p_item_img_url;
	}
	public void setP_item_img_url(String p_item_img_url) {
		this.p_item_img_url = p_item_img_url;
	}
	public String getP_item_name() {
		return p_item_name;
	}
	public void setP_item_name(String p_item_name) {
		this.p_item_name = p_item_name;
	}
	public String getP_item_info() {
		return p_item_info;
	}
	public void setP_item_info(String p_item_info) {
		this.p_item_info = p_item_info;
	}
	public String getP_item_department() {
		return p_item_department;
	}
	public void setP_item_department(String p_item_department) {
		this.p_item_department = p_item_department;
	}
	public String getP_item_count() {
		return p_item_count;
	}
	public void setP_item_count(String p_item_count) {
		this.p_item_count = p_item_count;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
