/*
 * Serializable record of text fields, two int fields and a list of HealthyLifeInfoItemBean
 * entries, reached only through getters and setters with no logic between them. Unlike the scalar
 * fields, the list starts out as an empty ArrayList, so readers get a non-null list until a caller
 * explicitly sets null.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HealthyLifeBean implements Serializable {
	/**
	 * Fixed stream identifier; altering it breaks deserialization of instances stored under the
	 * current value.
	 */
	private static final long serialVersionUID = 1275174611675629946L;
	private String v_suggest_id;
	
	private String v_file;
	private String d_end_date;
	public String getD_end_date() {
		return d_end_date;
	}
	public void setD_end_date(String d_end_date) {
		this.d_end_date = d_end_date;
	}
	/**
	 * The getter hands out this same list object, so adding to getHliiList() changes this bean
	 * directly. The setter replaces the reference without copying, so the caller's list and the
	 * bean then share one instance.
	 */
	private ArrayList<HealthyLifeInfoItemBean> hliiList = new ArrayList<HealthyLifeInfoItemBean>();
	
	private String date;
	/**
	 * This and flag are primitive ints that default to 0 rather than null, so an unset value
	 * cannot be told apart from an explicit 0.
	 */
	private int continuedays;
	private String h_user_id;
	private int flag;
	private String doctornote;
	private String customernote;
	private String h_name;
	private String h_user_name;
	private String h_info;
	private String h_time;
	
	public String getV_suggest_id() {
		return v_suggest_id;
	}
	public void setV_suggest_id(String v_suggest_id) {
		this.v_suggest_id = v_suggest_id;
	}
	public String getV_file() {
		return v_file;
	}
	public void setV_file(String v_file) {
		this.v_file = v_file;
	}
	public ArrayList<HealthyLifeInfoItemBean> getHliiList() {
		return hliiList;
	}
	public void setHliiList(ArrayList<HealthyLifeInfoItemBean> hliiList) {
		this.hliiList = hliiList;
	}
	

	

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getContinuedays() {
		return continuedays;
	}
	public void setContinuedays(int continuedays) {
		this.continuedays = continuedays;
	}
	public String getH_user_id() {
		return h_user_id;
	}
	public void setH_user_id(String h_user_id) {
		this.h_user_id = h_user_id;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getDoctornote() {
		return doctornote;
	}
	public void setDoctornote(String doctornote) {
		this.doctornote = doctornote;
	}
	public String getCustomernote() {
		return customernote;
	}
	public void setCustomernote(String customernote) {
		this.customernote = customernote;
	}
	public String getH_name() {
		return h_name;
	}
	public void setH_name(String h_name) {
		this.h_name = h_name;
	}
	public String getH_user_name() {
		return h_user_name;
	}
	public void setH_user_name(String h_user_name) {
		this.h_user_name = h_user_name;
	}
	public String getH_info() {
		return h_info;
	}
	public void setH_info(String h_info) {
		this.h_info = h_info;
	}
	public String getH_time() {
		return h_time;
	}
	public void setH_time(String h_time) {
		this.h_time = h_time;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
