/*
 * Holds a flat record of 33 properties, every one a String, each exposed through a plain getter
 * and setter with no logic, checks or conversion. Nothing links one property to another, so
 * callers may set and read them in any order, and any property never set stays null. The class is
 * Serializable under a fixed version id, so instances can be written to and restored from Java
 * object streams.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

public class MsgProduct implements Serializable {

	/**
	 * Keep this constant unchanged when only adding fields, because Java serialization then still
	 * restores older streams and the new fields come back null. Changing it makes every previously
	 * written instance fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2382171470454118089L;
	
	/**
	 * Every property starts null and holds whatever text it was given, including empty strings; a
	 * caller needing a number or date must parse it and handle null or malformed values itself.
	 */
	private String v_product_id;
	private String i_product_type;
	private String v_cooper_id;
	private String i_sale_online;
	private String v_product_name;
	private String v_main_pic;
	private String v_supplier;
	private String v_content;
	private String v_service_desc;
	private String v_other_desc;
	/**
	 * Because this is text, comparing or sorting values as strings is lexical: "9" sorts after
	 * "10" because '9' > '1', so parse before comparing.
	 */
	private String n_price;
	private String v_price_demo;
	private String i_store_num;
	private String i_sales_num;
	private String i_status;
	private String d_date;
	private String i_is_active;
	private String i_is_fare;
	private String fare_price;
	private String i_is_send;
	private String v_man;
	private String i_sale_doctor;
	private String i_app_pub;
	private String i_renlevel_pub;
	private String i_limite_num;
	private String i_day;
	/**
	 * Both this and d_end_date are raw text in whatever format the caller supplies; no ordering or
	 * format relation between the two is checked here.
	 */
	private String d_beg_date;
	private String d_end_date;
	private String v_distribution_service;
	private String v_warranty;
	private String v_face_type;
	private String v_service_type;
	private String v_doc_office;
	/**
	 * Under the JavaBeans decapitalize rule, getV_product_id maps to the property name
	 * v_product_id, since the first letter is lowered when the second character is not upper case;
	 * introspection-based tools therefore see names identical to the fields.
	 */
	public String getV_product_id() {
		return v_product_id;
	}
	/**
	 * Each setter overwrites the previous value with the reference given, null included, and has
	 * no side effect.
	 */
	public void setV_product_id(String v_product_id) {
		this.v_product_id = v_product_id;
	}
	public String getI_product_type() {
		return i_product_type;
	}
	public void setI_product_type(String i_product_type) {
		this.i_product_type = i_product_type;
	}
	public String getI_sale_online() {
		return i_sale_online;
	}
	public void setI_sale_online(String i_sale_online) {
		this.i_sale_online = i_sale_online;
	}
	public String getV_cooper_id() {
		return v_cooper_id;
	}
	public void setV_cooper_id(String v_cooper_id) {
		this.v_cooper_id = v_cooper_id;
	}
	public String getV_product_name() {
		return v_product_name;
	}
	public void setV_product_name(String v_product_name) {
		this.v_product_name = v_product_name;
	}
	public String getV_main_pic() {
		return v_main_pic;
	}
	public void setV_main_pic(String v_main_pic) {
		this.v_main_pic = v_main_pic;
	}
	public String getV_content() {
		return v_content;
	}
	public void setV_content(String v_content) {
		this.v_content = v_content;
	}
	public String getV_service_desc() {
		return v_service_desc;
	}
	public void setV_service_desc(String v_service_desc) {
		this.v_service_desc = v_service_desc;
	}
	public String getV_other_desc() {
		return v_other_desc;
	}
	public void setV_other_desc(String v_other_desc) {
		this.v_other_desc = v_other_desc;
	}
	public String getN_price() {
		return n_price;
	}
	public void setN_price(String n_price) {
		this.n_price = n_price;
	}
	public String getV_price_demo() {
		return v_price_demo;
	}
	public void setV_price_demo(String v_price_demo) {
		this.v_price_demo = v_price_demo;
	}
	public String getI_store_num() {
		return i_store_num;
	}
	public void setI_store_num(String i_store_num) {
		this.i_store_num = i_store_num;
	}
	public String getI_sales_num() {
		return i_sales_num;
	}
	public void setI_sales_num(String i_sales_num) {
		this.i_sales_num = i_sales_num;
	}
	public String getI_status() {
		return i_status;
	}
	public void setI_status(String i_status) {
		this.i_status = i_status;
	}
	public String getD_date() {
		return d_date;
	}
	public void setD_date(String d_date) {
		this.d_date = d_date;
	}
	public String getI_is_active() {
		return i_is_active;
	}
	public void setI_is_active(String i_is_active) {
		this.i_is_active = i_is_active;
	}
	public String getI_is_send() {
		return i_is_send;
	}
	public void setI_is_send(String i_is_send) {
		this.i_is_send = i_is_send;
	}
	public String getV_man() {
		return v_man;
	}
	public void setV_man(String v_man) {
		this.v_man = v_man;
	}
	public String getI_sale_doctor() {
		return i_sale_doctor;
	}
	public void setI_sale_doctor(String i_sale_doctor) {
		this.i_sale_doctor = i_sale_doctor;
	}
	public String getI_app_pub() {
		return i_app_pub;
	}
	public void setI_app_pub(String i_app_pub) {
		this.i_app_pub = i_app_pub;
	}
	public String getI_renlevel_pub() {
		return i_renlevel_pub;
	}
	public void setI_renlevel_pub(String i_renlevel_pub) {
		this.i_renlevel_pub = i_renlevel_pub;
	}
	public String getI_limite_num() {
		return i_limite_num;
	}
	public void setI_limite_num(String i_limite_num) {
		this.i_limite_num = i_limite_num;
	}
	public String getI_day() {
		return i_day;
	}
	public void setI_day(String i_day) {
		this.i_day = i_day;
	}
	public String getD_beg_date() {
		return d_beg_date;
	}
	public void setD_beg_date(String d_beg_date) {
		this.d_beg_date = d_beg_date;
	}
	public String getD_end_date() {
		return d_end_date;
	}
	public void setD_end_date(String d_end_date) {
		this.d_end_date = d_end_date;
	}
	public String getI_is_fare() {
		return i_is_fare;
	}
	public void setI_is_fare(String i_is_fare) {
		this.i_is_fare = i_is_fare;
	}
	public String getFare_price() {
		return fare_price;
	}
	public void setFare_price(String fare_price) {
		this.fare_price = fare_price;
	}
	public String getV_distribution_service() {
		return v_distribution_service;
	}
	public void setV_distribution_service(String v_distribution_service) {
		this.v_distribution_service = v_distribution_service;
	}
	public String getV_warranty() {
		return v_warranty;
	}
	public void setV_warranty(String v_warranty) {
		this.v_warranty = v_warranty;
	}
	public String getV_supplier() {
		return v_supplier;
	}
	public void setV_supplier(String v_supplier) {
		this.v_supplier = v_supplier;
	}
	public String getV_face_type() {
		return v_face_type;
	}
	public void setV_face_type(String v_face_type) {
		this.v_face_type = v_face_type;
	}
	public String getV_service_type() {
		return v_service_type;
	}
	public void setV_service_type(String v_service_type) {
		this.v_service_type = v_service_type;
	}
	
	
	public String getV_doc_office() {
		return v_doc_office;
	}
	public void setV_doc_office(String v_doc_office) {
		this.v_doc_office = v_doc_office;
	}
	/**
	 * Static, so it is not an instance property and returns the same constant for every object.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
}
