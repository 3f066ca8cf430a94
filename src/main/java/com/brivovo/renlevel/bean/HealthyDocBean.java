/*
 * Holds five text values as a plain serializable record with one getter and one setter per field.
 * Setters store whatever they are given, including null, and nothing is validated or derived.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

public class HealthyDocBean implements Serializable {
	/**
	 * Fixed stream identifier. Changing it makes instances serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -7980405211526241368L;
	private String t_user_health_doc;
	private String v_phone;
	private String v_name;
	private String i_sex;
	private String v_health;
	public String getT_user_health_doc() {
		return t_user_health_doc;
	}
	public void setT_user_health_doc(String t_user_health_doc) {
		this.t_user_health_doc = t_user_health_doc;
	}
	public String getV_phone() {
		return v_phone;
	}
	public void setV_phone(String v_phone) {
		this.v_phone = v_phone;
	}
	public String getV_name() {
		return v_name;
	}
	public void setV_name(String v_name) {
		this.v_name = v_name;
	}
	public String getI_sex() {
		return i_sex;
	}
	public void setI_sex(String i_sex) {
		this.i_sex = i_sex;
	}
	public String getV_health() {
		return v_health;
	}
	public void setV_health(String v_health) {
		this.v_health = v_health;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
