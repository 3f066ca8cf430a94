/*
 * Holds one delivery address from the server, with every value kept as a string, including the
 * postcode and the default flag. All fields have getters, and only i_is_default has a setter.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

/**
 * 收货地址实体类 (getaddress data[]; Gson fills the fields by their JSON names)
 */
public class AddressBean implements Serializable {

	/**
	 * A fixed value lets instances serialized by one build be read back by another as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String v_address_id; // 地址编号
	private String v_name; // 收货人
	private String v_zipcode; // 邮编
	private String v_phone; // 手机
	private String telephone; // 固定电话
	private String v_province; // 省
	private String v_city; // 市
	private String v_area; // 区县
	private String v_address; // 详细地址
	/**
	 * Held as text, so it is compared as "1" rather than as a number.
	 */
	private String i_is_default; // 1：默认地址

	public String getV_address_id() {
		return v_address_id;
	}

	public String getV_name() {
		return v_name;
	}

	public String getV_zipcode() {
		return v_zipcode;
	}

	public String getV_phone() {
		return v_phone;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getV_province() {
		return v_province;
	}

	public String getV_city() {
		return v_city;
	}

	public String getV_area() {
		return v_area;
	}

	public String getV_address() {
		return v_address;
	}

	public String getI_is_default() {
		return i_is_default;
	}

	public void setI_is_default(String i_is_default) {
		this.i_is_default = i_is_default;
	}
}
