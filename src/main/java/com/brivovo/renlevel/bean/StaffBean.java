/*
 * Holds one staff record as plain string fields, each with its own getter and setter, so callers
 * fill it with setters and read it back with getters in any order. No method validates, converts
 * or derives anything. Every field starts as null, and each setter stores whatever it receives,
 * including null or empty text. The class is Serializable with a fixed serialVersionUID, so
 * serialized copies can be read back while that constant stays unchanged.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

public class StaffBean implements Serializable {
	/**
	 * Changing this constant makes instances serialized under the old value fail to deserialize
	 * with an InvalidClassException, even when the fields still match.
	 */
	private static final long serialVersionUID = 8879279542623285523L;
	/**
	 * Fields with i_ and d_ prefixes are still strings here, so any numeric status or time value
	 * has to be parsed by the caller, and no format is checked on the way in.
	 */
	private String i_sex;
	private String i_status;
	private String v_demo;
	private String v_name;
	private String v_password;
	private String v_phone;
	private String v_role_id;
	private String v_staff_id;
	private String v_user_name;
	private String v_welive_id;
	/**
	 * The v_rl_ fields pair an account with its password, but nothing links them: setting one
	 * leaves its partner unchanged, and either can be null on its own.
	 */
	private String v_rl_acct;
	private String v_rl_acctpass;
	private String v_rl_voip;
	private String v_rl_voippass;
	private String i_consult_status;
	private String d_last_time;

	public String getI_sex() {
		return i_sex;
	}

	public void setI_sex(String i_sex) {
		this.i_sex = i_sex;
	}

	public String getI_status() {
		return i_status;
	}

	public void setI_status(String i_status) {
		this.i_status = i_status;
	}

	public String getV_demo() {
		return v_demo;
	}

	public void setV_demo(String v_demo) {
		this.v_demo = v_demo;
	}

	public String getV_name() {
		return v_name;
	}

	public void setV_name(String v_name) {
		this.v_name = v_name;
	}

	public String getV_password() {
		return v_password;
	}

	public void setV_password(String v_password) {
		this.v_password = v_password;
	}

	public String getV_phone() {
		return v_phone;
	}

	public void setV_phone(String v_phone) {
		this.v_phone = v_phone;
	}

	public String getV_role_id() {
		return v_role_id;
	}

	public void setV_role_id(String v_role_id) {
		this.v_role_id = v_role_id;
	}

	public String getV_staff_id() {
		return v_staff_id;
	}

	public void setV_staff_id(String v_staff_id) {
		this.v_staff_id = v_staff_id;
	}

	public String getV_user_name() {
		return v_user_name;
	}

	public void setV_user_name(String v_user_name) {
		this.v_user_name = v_user_name;
	}

	public String getV_welive_id() {
		return v_welive_id;
	}

	public void setV_welive_id(String v_welive_id) {
		this.v_welive_id = v_welive_id;
	}

	public String getV_rl_acct() {
		return v_rl_acct;
	}

	public void setV_rl_acct(String v_rl_acct) {
		this.v_rl_acct = v_rl_acct;
	}

	public String getV_rl_acctpass() {
		return v_rl_acctpass;
	}

	public void setV_rl_acctpass(String v_rl_acctpass) {
		this.v_rl_acctpass = v_rl_acctpass;
	}

	public String getV_rl_voip() {
		return v_rl_voip;
	}

	public void setV_rl_voip(String v_rl_voip) {
		this.v_rl_voip = v_rl_voip;
	}

	public String getV_rl_voippass() {
		return v_rl_voippass;
	}

	public void setV_rl_voippass(String v_rl_voippass) {
		this.v_rl_voippass = v_rl_voippass;
	}

	public String getI_consult_status() {
		return i_consult_status;
	}

	public void setI_consult_status(String i_consult_status) {
		this.i_consult_status = i_consult_status;
	}

	public String getD_last_time() {
		return d_last_time;
	}

	public void setD_last_time(String d_last_time) {
		this.d_last_time = d_last_time;
	}

	/**
	 * This static accessor only returns the serialization constant; it reads no instance state and
	 * has no effect on how serialization works.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
