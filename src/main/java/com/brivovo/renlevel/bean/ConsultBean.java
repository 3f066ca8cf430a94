/*
 * Serializable record for a consultation: ids of the consult, doctor, user and product, doctor
 * display details, patient sex and age, timing, status and audit fields, and a list of ReplyBean
 * entries. All scalar values are Strings with plain getters and setters, so counts such as
 * i_reply_num and status codes are handled as text by callers, and an unset value is null. The
 * reply list is the only field with extra logic: its getter rebuilds an empty list if the field
 * was set to null.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsultBean implements Serializable {
	/**
	 * Altering this value breaks deserialization of instances written under the old value.
	 */
	private static final long serialVersionUID = 6632186607731791679L;

	/**
	 * Static accessor for the serialization constant; it plays no part in the serialization
	 * process.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getPatient_sex() {
		return patient_sex;
	}

	public void setPatient_sex(String patient_sex) {
		this.patient_sex = patient_sex;
	}

	/**
	 * Returns the age exactly as stored text; no numeric conversion or range check is applied.
	 */
	public String getPatient_age() {
		return patient_age;
	}

	public void setPatient_age(String patient_age) {
		this.patient_age = patient_age;
	}

	private String from_sys;
	private String patient_sex; //性别
	private String patient_age;//年龄

	public String getFrom_sys() {
		return from_sys;
	}

	public void setFrom_sys(String from_sys) {
		this.from_sys = from_sys;
	}

	public String getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}

	private String is_friend;
	private String d_voip;
	private String d_id;
	private String d_name;
	private String d_img;
	private String d_office;
	private String d_h_name;// 单位名称

	public String getD_voip() {
		return d_voip;
	}

	public void setD_voip(String d_voip) {
		this.d_voip = d_voip;
	}

	public String getD_id() {
		return d_id;
	}

	public void setD_id(String d_id) {
		this.d_id = d_id;
	}

	public String getD_name() {
		return d_name;
	}

	public void setD_name(String d_name) {
		this.d_name = d_name;
	}

	public String getD_img() {
		return d_img;
	}

	public void setD_img(String d_img) {
		this.d_img = d_img;
	}

	public String getD_office() {
		return d_office;
	}

	public void setD_office(String d_office) {
		this.d_office = d_office;
	}

	public String getD_h_name() {
		return d_h_name;
	}

	public void setD_h_name(String d_h_name) {
		this.d_h_name = d_h_name;
	}

	public String getV_consult_id() {
		return v_consult_id;
	}

	public void setV_consult_id(String v_consult_id) {
		this.v_consult_id = v_consult_id;
	}

	public String getV_doctor_id() {
		return v_doctor_id;
	}

	public void setV_doctor_id(String v_doctor_id) {
		this.v_doctor_id = v_doctor_id;
	}

	public String getI_consult_way() {
		return i_consult_way;
	}

	public void setI_consult_way(String i_consult_way) {
		this.i_consult_way = i_consult_way;
	}

	public String getD_create_time() {
		return d_create_time;
	}

	public void setD_create_time(String d_create_time) {
		this.d_create_time = d_create_time;
	}

	public String getV_content() {
		return v_content;
	}

	public void setV_content(String v_content) {
		this.v_content = v_content;
	}

	public String getI_reply_num() {
		return i_reply_num;
	}

	public void setI_reply_num(String i_reply_num) {
		this.i_reply_num = i_reply_num;
	}

	public String getD_beg_time() {
		return d_beg_time;
	}

	public void setD_beg_time(String d_beg_time) {
		this.d_beg_time = d_beg_time;
	}

	public String getD_end_time() {
		return d_end_time;
	}

	public void setD_end_time(String d_end_time) {
		this.d_end_time = d_end_time;
	}

	public String getI_status() {
		return i_status;
	}

	public void setI_status(String i_status) {
		this.i_status = i_status;
	}

	public String getI_status_time() {
		return i_status_time;
	}

	public void setI_status_time(String i_status_time) {
		this.i_status_time = i_status_time;
	}

	public String getI_result() {
		return i_result;
	}

	public void setI_result(String i_result) {
		this.i_result = i_result;
	}

	public String getV_reason() {
		return v_reason;
	}

	public void setV_reason(String v_reason) {
		this.v_reason = v_reason;
	}

	public String getI_audit_status() {
		return i_audit_status;
	}

	public void setI_audit_status(String i_audit_status) {
		this.i_audit_status = i_audit_status;
	}

	public String getV_userid() {
		return v_userid;
	}

	public void setV_userid(String v_userid) {
		this.v_userid = v_userid;
	}

	public String getV_product_id() {
		return v_product_id;
	}

	public void setV_product_id(String v_product_id) {
		this.v_product_id = v_product_id;
	}

	public String getV_audit_demo() {
		return v_audit_demo;
	}

	public void setV_audit_demo(String v_audit_demo) {
		this.v_audit_demo = v_audit_demo;
	}

	public String getV_audit_time() {
		return v_audit_time;
	}

	public void setV_audit_time(String v_audit_time) {
		this.v_audit_time = v_audit_time;
	}

	public String getV_call_id() {
		return v_call_id;
	}

	public void setV_call_id(String v_call_id) {
		this.v_call_id = v_call_id;
	}

	public String getV_call_staff() {
		return v_call_staff;
	}

	public void setV_call_staff(String v_call_staff) {
		this.v_call_staff = v_call_staff;
	}

	public String getI_status_staff() {
		return i_status_staff;
	}

	public void setI_status_staff(String i_status_staff) {
		this.i_status_staff = i_status_staff;
	}

	public String getD_status_staff() {
		return d_status_staff;
	}

	public void setD_status_staff(String d_status_staff) {
		this.d_status_staff = d_status_staff;
	}

	public String getV_file() {
		return v_file;
	}

	public void setV_file(String v_file) {
		this.v_file = v_file;
	}

	public String getI_is_docment() {
		return i_is_docment;
	}

	public void setI_is_docment(String i_is_docment) {
		this.i_is_docment = i_is_docment;
	}

	public String getV_desc() {
		return v_desc;
	}

	public void setV_desc(String v_desc) {
		this.v_desc = v_desc;
	}

	/**
	 * The suppression is needed because the lazy rebuild uses the raw ArrayList type, which the
	 * compiler flags as an unchecked conversion to ArrayList<ReplyBean>.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ArrayList<ReplyBean> getReplylist() {
		// Guards against setReplylist(null) by reassigning the field to a new empty list, so later
		// calls return that same list and appends made through it stay on the bean. For example,
		// setReplylist(null) followed by getReplylist().add(r) leaves a one-element list in the
		// field.
		if (replylist == null)
			replylist = new ArrayList();
		return replylist;
	}

	/**
	 * Accepts null, which the getter repairs lazily. The caller's list is stored by reference, so
	 * later changes the caller makes to it show up here.
	 */
	public void setReplylist(ArrayList<ReplyBean> replylist) {
		this.replylist = replylist;
	}

	private String v_consult_id;
	private String v_doctor_id;
	private String i_consult_way;
	private String d_create_time;
	private String v_content;
	/**
	 * Held as a String although it names a count, so callers must parse it before any arithmetic;
	 * an unset value is null, not zero.
	 */
	private String i_reply_num;
	private String d_beg_time;
	private String d_end_time;
	private String i_status;
	private String i_status_time;
	private String i_result;
	private String v_reason;
	private String i_audit_status;
	private String v_userid;
	private String v_product_id;
	private String v_audit_demo;
	private String v_audit_time;
	private String v_call_id;
	private String v_call_staff;
	private String i_status_staff;
	private String d_status_staff;
	private String v_file;
	private String i_is_docment;
	private String v_desc;
	/**
	 * Raw-type initializer, so a fresh bean already holds an empty list before any getter call.
	 */
	@SuppressWarnings("rawtypes")
	private ArrayList<ReplyBean> replylist = new ArrayList();
}
