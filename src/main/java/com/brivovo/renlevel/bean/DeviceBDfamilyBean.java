/*
 * Serializable record that ties a device serial number to a member id and a date, and carries a
 * list of Family entries. Scalars are Strings passed through unchanged. The list starts empty and
 * is shared by reference, so setDetial(null) makes getDetial return null.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceBDfamilyBean  implements Serializable{
	private static final long serialVersionUID = 3209549922828788855L;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	private String i_fd_id;
	private String i_member_id;
	private String v_device_sn;
	private String c_date;
	/**
	 * Family elements must be Serializable for this bean to serialize.
	 */
	private ArrayList<Family> detial = new ArrayList<Family>();
	
	public String getI_fd_id() {
		return i_fd_id;
	}
	public void setI_fd_id(String i_fd_id) {
		this.i_fd_id = i_fd_id;
	}
	public String getI_member_id() {
		return i_member_id;
	}
	public void setI_member_id(String i_member_id) {
		this.i_member_id = i_member_id;
	}
	public String getV_device_sn() {
		return v_device_sn;
	}
	public void setV_device_sn(String v_device_sn) {
		this.v_device_sn = v_device_sn;
	}
	public String getC_date() {
		return c_date;
	}
	public void setC_date(String c_date) {
		this.c_date = c_date;
	}
	public ArrayList<Family> getDetial() {
		return detial;
	}
	public void setDetial(ArrayList<Family> detial) {
		this.detial = detial;
	}
}
