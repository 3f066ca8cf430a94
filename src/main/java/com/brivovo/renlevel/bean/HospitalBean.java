/*
 * Serializable pass-through record of text fields. Every setter stores its argument unchanged,
 * null included, and no field depends on another.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

public class HospitalBean implements Serializable {
	/**
	 * Fixed stream identifier; changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 3734709479992374462L;
	private String v_ord_id;
	private String v_org_name;
	private String v_phone;
	private String v_intro;
	private String v_mainphoto;
	private String v_allow_card;
	private String v_desc;
	
	/**
	 * No equals or hashCode is overridden, so the same record loaded twice gives two objects that
	 * compare as different.
	 */
	public String getV_ord_id() {
		return v_ord_id;
	}
	public void setV_ord_id(String v_ord_id) {
		this.v_ord_id = v_ord_id;
	}
	public String getV_org_name() {
		return v_org_name;
	}
	public void setV_org_name(String v_org_name) {
		this.v_org_name = v_org_name;
	}
	public String getV_phone() {
		return v_phone;
	}
	public void setV_phone(String v_phone) {
		this.v_phone = v_phone;
	}
	public String getV_desc() {
		return v_desc;
	}
	public void setV_desc(String v_desc) {
		this.v_desc = v_desc;
	}
	public String getV_allow_card() {
		return v_allow_card;
	}
	public void setV_allow_card(String v_allow_card) {
		this.v_allow_card = v_allow_card;
	}
	public String getV_intro() {
		return v_intro;
	}
	public void setV_intro(String v_intro) {
		this.v_intro = v_intro;
	}
	public String getV_mainphoto() {
		return v_mainphoto;
	}
	public void setV_mainphoto(String v_mainphoto) {
		this.v_mainphoto = v_mainphoto;
	}
	/**
	 * Static accessor returning the constant above; bean introspection skips static methods, so it
	 * is not a property.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
