/*
 * Serializable holder of text fields and a HealthyLifeInfoItemBean list, read and written only
 * through pass-through accessors with no checks.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 健康生活信息维护根实体类
 */
public class HealthyLifeInfoBean implements Serializable {
	/**
	 * Fixed stream identifier; changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 3921100300717730700L;
	/**
	 * id:用户ID
	 */
	private String id;
	/**
	 * 生活小贴士（组）名字
	 */
	private String title;
	/**
	 * 生活小贴士List
	 */
	private ArrayList<HealthyLifeInfoItemBean> hliiList;
	/**
	 * 日期选择对话框传回来的日期
	 */
	private String t_date;
	private String selfnote;
	/**
	 * 医生备注
	 */
	private String doctornote;
	/**
	 * 客户备注
	 */
	private String customernote;
	
	public String getSelfnote() {
		return selfnote;
	}
	public void setSelfnote(String selfnote) {
		this.selfnote = selfnote;
	}
	public String getT_date() {
		return t_date;
	}
	public void setT_date(String t_date) {
		this.t_date = t_date;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * The list field has no initializer, so this returns null until setHliiList is called, and
	 * callers iterating it must check for null first. The setter keeps the caller's reference
	 * rather than a copy.
	 */
	public ArrayList<HealthyLifeInfoItemBean> getHliiList() {
		return hliiList;
	}
	public void setHliiList(ArrayList<HealthyLifeInfoItemBean> hliiList) {
		this.hliiList = hliiList;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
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
	
	
}
