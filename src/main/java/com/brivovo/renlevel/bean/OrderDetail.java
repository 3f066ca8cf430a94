/*
 * Carries one order line as 24 String properties with plain getters and setters and no derived
 * values. Any consistency between properties, such as between the quantity and the two cash
 * values, must come from the code that fills the bean, since nothing here computes or checks it.
 * The bean is Serializable under a fixed version id, and unset properties stay null.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

public class OrderDetail implements Serializable {

	/**
	 * Leave this unchanged when only adding fields so older serialized streams still load;
	 * changing it makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -120007679055589784L;
	
	/**
	 * Every field is a String that starts null; the getters return the stored reference as is,
	 * with no defaulting or trimming.
	 */
	private String v_order_detail_id;
	private String v_order_id;
	private String v_product_id;
	private String v_code;
	/**
	 * v_use_id and v_userid are separate properties whose accessors differ by only a few letters
	 * (getV_use_id versus getV_userid), so check which one a caller reads or sets.
	 */
	private String v_use_id;
	private String v_userid;
	/**
	 * Shares its name and String type with the field in PDeviceBean, so a value can be copied
	 * between the two beans without conversion.
	 */
	private String v_device_id;
	private String v_receiver;
	private String v_contact;
	private String v_address;
	private String v_mail_desc;
	private String i_quantity;
	private String i_is_send;
	private String d_buy_date;
	private String n_cash;
	private String i_pay_type;
	private String i_source;
	private String i_is_bill;
	private String i_is_active;
	/**
	 * Set independently of n_cash; neither value is derived from the other or from i_quantity
	 * inside this class.
	 */
	private String n_real_cash;
	private String i_status;
	private String v_user_comment;
	private String v_review;
	private String v_refund_demo;
	
	public String getV_order_detail_id() {
		return v_order_detail_id;
	}
	public void setV_order_detail_id(String v_order_detail_id) {
		this.v_order_detail_id = v_order_detail_id;
	}
	public String getV_order_id() {
		return v_order_id;
	}
	public void setV_order_id(String v_order_id) {
		this.v_order_id = v_order_id;
	}
	public String getV_product_id() {
		return v_product_id;
	}
	public void setV_product_id(String v_product_id) {
		this.v_product_id = v_product_id;
	}
	public String getV_code() {
		return v_code;
	}
	public void setV_code(String v_code) {
		this.v_code = v_code;
	}
	
	public String getV_userid() {
		return v_userid;
	}
	public void setV_userid(String v_userid) {
		this.v_userid = v_userid;
	}
	public String getV_device_id() {
		return v_device_id;
	}
	public void setV_device_id(String v_device_id) {
		this.v_device_id = v_device_id;
	}
	public String getD_buy_date() {
		return d_buy_date;
	}
	public void setD_buy_date(String d_buy_date) {
		this.d_buy_date = d_buy_date;
	}
	
	public String getN_cash() {
		return n_cash;
	}
	public void setN_cash(String n_cash) {
		this.n_cash = n_cash;
	}
	
	public String getN_real_cash() {
		return n_real_cash;
	}
	public void setN_real_cash(String n_real_cash) {
		this.n_real_cash = n_real_cash;
	}
	
	public String getV_address() {
		return v_address;
	}
	public void setV_address(String v_address) {
		this.v_address = v_address;
	}
	public String getV_mail_desc() {
		return v_mail_desc;
	}
	public void setV_mail_desc(String v_mail_desc) {
		this.v_mail_desc = v_mail_desc;
	}
	
	
	public String getI_is_send() {
		return i_is_send;
	}
	public void setI_is_send(String i_is_send) {
		this.i_is_send = i_is_send;
	}
	
	public String getI_is_active() {
		return i_is_active;
	}
	public void setI_is_active(String i_is_active) {
		this.i_is_active = i_is_active;
	}
	public String getI_source() {
		return i_source;
	}
	public void setI_source(String i_source) {
		this.i_source = i_source;
	}
	public String getI_is_bill() {
		return i_is_bill;
	}
	public void setI_is_bill(String i_is_bill) {
		this.i_is_bill = i_is_bill;
	}
	public String getI_status() {
		return i_status;
	}
	public void setI_status(String i_status) {
		this.i_status = i_status;
	}
	public String getV_use_id() {
		return v_use_id;
	}
	public void setV_use_id(String v_use_id) {
		this.v_use_id = v_use_id;
	}
	public String getV_receiver() {
		return v_receiver;
	}
	public void setV_receiver(String v_receiver) {
		this.v_receiver = v_receiver;
	}
	public String getV_contact() {
		return v_contact;
	}
	public void setV_contact(String v_contact) {
		this.v_contact = v_contact;
	}
	public String getI_quantity() {
		return i_quantity;
	}
	public void setI_quantity(String i_quantity) {
		this.i_quantity = i_quantity;
	}
	public String getI_pay_type() {
		return i_pay_type;
	}
	public void setI_pay_type(String i_pay_type) {
		this.i_pay_type = i_pay_type;
	}
	public String getV_user_comment() {
		return v_user_comment;
	}
	public void setV_user_comment(String v_user_comment) {
		this.v_user_comment = v_user_comment;
	}
	public String getV_review() {
		return v_review;
	}
	public void setV_review(String v_review) {
		this.v_review = v_review;
	}
	public String getV_refund_demo() {
		return v_refund_demo;
	}
	public void setV_refund_demo(String v_refund_demo) {
		this.v_refund_demo = v_refund_demo;
	}
	
	
	/**
	 * Static, so it returns the same constant for every instance and is not a bean property.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
