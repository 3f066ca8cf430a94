/*
 * Describes one record through 13 String properties with plain getters and setters and no logic
 * between them. Unset properties stay null, and setters accept null or empty text. The class is
 * Serializable under a fixed version id, so instances can travel through Java object streams.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

public class PDeviceBean implements Serializable {

	/**
	 * Keep this constant fixed when only adding fields so streams written earlier still
	 * deserialize; changing it breaks them with InvalidClassException.
	 */
	private static final long serialVersionUID = 6594055151689369717L;
	/**
	 * Same name and String type as the field in OrderDetail, so values can be copied between the
	 * two beans directly.
	 */
	private String v_device_id;
	private String v_device_type_id;
	private String v_device_name;
	private String v_device_desc;
	private String v_main_pic;
	private String v_device_shop;
	private String v_sn_code;
	private String v_sn_pic;
	private String v_create_man;
	/**
	 * Kept as raw text; no date format is parsed or checked here.
	 */
	private String d_date;
	private String i_status;
	private String v_unit;
	private String v_request_way;
	
	public String getV_device_id() {
		return v_device_id;
	}
	public void setV_device_id(String v_device_id) {
		this.v_device_id = v_device_id;
	}
	public String getV_device_type_id() {
		return v_device_type_id;
	}
	public void setV_device_type_id(String v_device_type_id) {
		this.v_device_type_id = v_device_type_id;
	}
	public String getV_device_name() {
		return v_device_name;
	}
	public void setV_device_name(String v_device_name) {
		this.v_device_name = v_device_name;
	}
	public String getV_device_desc() {
		return v_device_desc;
	}
	public void setV_device_desc(String v_device_desc) {
		this.v_device_desc = v_device_desc;
	}
	public String getV_main_pic() {
		return v_main_pic;
	}
	public void setV_main_pic(String v_main_pic) {
		this.v_main_pic = v_main_pic;
	}
	public String getV_device_shop() {
		return v_device_shop;
	}
	public void setV_device_shop(String v_device_shop) {
		this.v_device_shop = v_device_shop;
	}
	public String getV_sn_code() {
		return v_sn_code;
	}
	public void setV_sn_code(String v_sn_code) {
		this.v_sn_code = v_sn_code;
	}
	public String getV_sn_pic() {
		return v_sn_pic;
	}
	public void setV_sn_pic(String v_sn_pic) {
		this.v_sn_pic = v_sn_pic;
	}
	public String getV_create_man() {
		return v_create_man;
	}
	public void setV_create_man(String v_create_man) {
		this.v_create_man = v_create_man;
	}
	public String getD_date() {
		return d_date;
	}
	public void setD_date(String d_date) {
		this.d_date = d_date;
	}
	public String getI_status() {
		return i_status;
	}
	public void setI_status(String i_status) {
		this.i_status = i_status;
	}
	public String getV_unit() {
		return v_unit;
	}
	public void setV_unit(String v_unit) {
		this.v_unit = v_unit;
	}
	public String getV_request_way() {
		return v_request_way;
	}
	public void setV_request_way(String v_request_way) {
		this.v_request_way = v_request_way;
	}
	/**
	 * Static, so it is not a bean property and gives the same value for every instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
}
