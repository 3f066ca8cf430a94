/*
 * Serializable record that joins an appointment request with the requested doctor's profile. It
 * holds request ids, need, reason, status and dates; doctor identity, department, title, photo and
 * capability flags; appraisal and audit fields; and lists of StaffBean and HospitalBean entries.
 * Every scalar is a String with a plain getter and setter, so flags and status codes are compared
 * as text by callers, and an unset value is null. The two lists start empty and are handed out by
 * reference with no null guard, unlike ConsultBean.getReplylist.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DatingBean implements Serializable {
	/**
	 * Changing this constant makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 8580180704425503509L;

	public String getI_dating_status() {
		return i_dating_status;
	}

	public void setI_dating_status(String i_dating_status) {
		this.i_dating_status = i_dating_status;
	}

	public String getI_appraise() {
		return i_appraise;
	}

	public void setI_appraise(String i_appraise) {
		this.i_appraise = i_appraise;
	}

	public String getV_appraise_reason() {
		return v_appraise_reason;
	}

	public void setV_appraise_reason(String v_appraise_reason) {
		this.v_appraise_reason = v_appraise_reason;
	}

	public String getV_appraise_content() {
		return v_appraise_content;
	}

	public void setV_appraise_content(String v_appraise_content) {
		this.v_appraise_content = v_appraise_content;
	}

	public String getD_confirm_date() {
		return d_confirm_date;
	}

	public void setD_confirm_date(String d_confirm_date) {
		this.d_confirm_date = d_confirm_date;
	}

	public String getI_audit_status() {
		return i_audit_status;
	}

	public void setI_audit_status(String i_audit_status) {
		this.i_audit_status = i_audit_status;
	}

	public String getV_audit_time() {
		return v_audit_time;
	}

	public void setV_audit_time(String v_audit_time) {
		this.v_audit_time = v_audit_time;
	}

	public String getV_audit_demo() {
		return v_audit_demo;
	}

	public void setV_audit_demo(String v_audit_demo) {
		this.v_audit_demo = v_audit_demo;
	}

	/**
	 * Returns the live list, so appending to it modifies the bean. After setStaffList(null) this
	 * returns null, because no lazy rebuild happens here.
	 */
	public ArrayList<StaffBean> getStaffList() {
		return staffList;
	}

	/**
	 * Stores the given list by reference; its StaffBean elements must be Serializable for the bean
	 * to serialize.
	 */
	public void setStaffList(ArrayList<StaffBean> staffList) {
		this.staffList = staffList;
	}

	/**
	 * Same contract as getStaffList, applied to the HospitalBean list.
	 */
	public ArrayList<HospitalBean> getOrg() {
		return org;
	}

	/**
	 * Same as setStaffList: the reference is stored, and null is accepted and returned as is.
	 */
	public void setOrg(ArrayList<HospitalBean> org) {
		this.org = org;
	}

	public String getV_request_id() {
		return v_request_id;
	}

	public void setV_request_id(String v_request_id) {
		this.v_request_id = v_request_id;
	}

	public String getV_userid() {
		return v_userid;
	}

	public void setV_userid(String v_userid) {
		this.v_userid = v_userid;
	}

	public String getV_request_need() {
		return v_request_need;
	}

	public void setV_request_need(String v_request_need) {
		this.v_request_need = v_request_need;
	}

	public String getV_reson() {
		return v_reson;
	}

	public void setV_reson(String v_reson) {
		this.v_reson = v_reson;
	}

	public String getI_request_status() {
		return i_request_status;
	}

	public void setI_request_status(String i_request_status) {
		this.i_request_status = i_request_status;
	}

	public String getD_request_date() {
		return d_request_date;
	}

	public void setD_request_date(String d_request_date) {
		this.d_request_date = d_request_date;
	}

	public String getC_time() {
		return c_time;
	}

	public void setC_time(String c_time) {
		this.c_time = c_time;
	}

	public String getV_doctor_id() {
		return v_doctor_id;
	}

	public void setV_doctor_id(String v_doctor_id) {
		this.v_doctor_id = v_doctor_id;
	}

	public String getV_doctor_type() {
		return v_doctor_type;
	}

	public void setV_doctor_type(String v_doctor_type) {
		this.v_doctor_type = v_doctor_type;
	}

	public String getV_real_name() {
		return v_real_name;
	}

	public void setV_real_name(String v_real_name) {
		this.v_real_name = v_real_name;
	}

	public String getV_card_type() {
		return v_card_type;
	}

	public void setV_card_type(String v_card_type) {
		this.v_card_type = v_card_type;
	}

	public String getV_card_no() {
		return v_card_no;
	}

	public void setV_card_no(String v_card_no) {
		this.v_card_no = v_card_no;
	}

	public String getV_ord_id() {
		return v_ord_id;
	}

	public void setV_ord_id(String v_ord_id) {
		this.v_ord_id = v_ord_id;
	}

	public String getV_dept() {
		return v_dept;
	}

	public void setV_dept(String v_dept) {
		this.v_dept = v_dept;
	}

	public String getV_unit_phone() {
		return v_unit_phone;
	}

	public void setV_unit_phone(String v_unit_phone) {
		this.v_unit_phone = v_unit_phone;
	}

	public String getV_photo() {
		return v_photo;
	}

	public void setV_photo(String v_photo) {
		this.v_photo = v_photo;
	}

	public String getD_birthday() {
		return d_birthday;
	}

	public void setD_birthday(String d_birthday) {
		this.d_birthday = d_birthday;
	}

	public String getV_office() {
		return v_office;
	}

	public void setV_office(String v_office) {
		this.v_office = v_office;
	}

	public String getV_title() {
		return v_title;
	}

	public void setV_title(String v_title) {
		this.v_title = v_title;
	}

	public String getV_inturce() {
		return v_inturce;
	}

	public void setV_inturce(String v_inturce) {
		this.v_inturce = v_inturce;
	}

	public String getV_demo() {
		return v_demo;
	}

	public void setV_demo(String v_demo) {
		this.v_demo = v_demo;
	}

	public String getI_status() {
		return i_status;
	}

	public void setI_status(String i_status) {
		this.i_status = i_status;
	}

	public String getI_online_status() {
		return i_online_status;
	}

	public void setI_online_status(String i_online_status) {
		this.i_online_status = i_online_status;
	}

	public String getI_black_num() {
		return i_black_num;
	}

	public void setI_black_num(String i_black_num) {
		this.i_black_num = i_black_num;
	}

	public String getI_is_appointment() {
		return i_is_appointment;
	}

	public void setI_is_appointment(String i_is_appointment) {
		this.i_is_appointment = i_is_appointment;
	}

	public String getI_is_advice() {
		return i_is_advice;
	}

	public void setI_is_advice(String i_is_advice) {
		this.i_is_advice = i_is_advice;
	}

	public String getI_is_visit() {
		return i_is_visit;
	}

	public void setI_is_visit(String i_is_visit) {
		this.i_is_visit = i_is_visit;
	}

	public String getI_level() {
		return i_level;
	}

	public void setI_level(String i_level) {
		this.i_level = i_level;
	}

	public String getV_card_pic() {
		return v_card_pic;
	}

	public void setV_card_pic(String v_card_pic) {
		this.v_card_pic = v_card_pic;
	}

	public String getI_sex() {
		return i_sex;
	}

	public void setI_sex(String i_sex) {
		this.i_sex = i_sex;
	}

	public String getV_accreditation() {
		return v_accreditation;
	}

	public void setV_accreditation(String v_accreditation) {
		this.v_accreditation = v_accreditation;
	}

	public String getD_accreditation_date() {
		return d_accreditation_date;
	}

	public void setD_accreditation_date(String d_accreditation_date) {
		this.d_accreditation_date = d_accreditation_date;
	}

	public String getI_is_consult() {
		return i_is_consult;
	}

	public void setI_is_consult(String i_is_consult) {
		this.i_is_consult = i_is_consult;
	}

	public String getI_is_outpatient() {
		return i_is_outpatient;
	}

	public void setI_is_outpatient(String i_is_outpatient) {
		this.i_is_outpatient = i_is_outpatient;
	}

	public String getI_is_emergency() {
		return i_is_emergency;
	}

	public void setI_is_emergency(String i_is_emergency) {
		this.i_is_emergency = i_is_emergency;
	}

	/**
	 * Static accessor for the serialization constant only.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	// 预约状态(I_status_dating)
	private String i_dating_status;// 专家状态(0已取消)
	/**
	 * Like the other status-like fields, held as a String; an absent appraisal reads as null.
	 */
	private String i_appraise;// 专家评价
	private String v_appraise_reason;// 评价理由
	private String v_appraise_content;// 评价内容
	/**
	 * This and the other date fields are plain text with no format enforced by the bean.
	 */
	private String d_confirm_date;
	private String i_audit_status;
	private String v_audit_time;
	private String v_audit_demo;
	/**
	 * Initialized empty so a new bean can be appended to directly.
	 */
	private ArrayList<StaffBean> staffList = new ArrayList<StaffBean>();
	/**
	 * Also initialized empty, for the same reason as staffList.
	 */
	private ArrayList<HospitalBean> org = new ArrayList<HospitalBean>();

	private String v_request_id;
	private String v_userid;
	private String v_request_need;
	private String v_reson;
	private String i_request_status;
	private String d_request_date;
	private String c_time;
	private String v_doctor_id;
	private String v_doctor_type;
	private String v_real_name;
	private String v_card_type;
	/**
	 * Stored as a String, so leading zeros or letters in the number are kept intact.
	 */
	private String v_card_no;
	private String v_ord_id;
	private String v_dept;
	private String v_unit_phone;
	private String v_photo;
	private String d_birthday;
	private String v_office;
	private String v_title;
	private String v_inturce;
	private String v_demo;

	/**
	 * i_status, i_request_status and i_dating_status are three separate fields, each set through
	 * its own setter; none is derived from or updated with another.
	 */
	private String i_status;
	private String i_online_status;
	private String i_black_num;
	private String i_is_appointment;
	private String i_is_advice;
	private String i_is_visit;
	private String i_level;
	private String v_card_pic;
	private String i_sex;
	private String v_accreditation;
	private String d_accreditation_date;

	/**
	 * These three flags are independent Strings; setting one leaves the others untouched.
	 */
	private String i_is_consult;
	private String i_is_outpatient;
	private String i_is_emergency;
}
