/*
 * Serializable holder of four string fields plus a list of ZhenZhuangC_Bean children, giving a
 * two-level parent and child structure; accessors store and return values unchanged.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;
import java.util.List;

public class ZhenZhuang_Bean implements Serializable
{
	private String v_seqid;
	private String v_profession_name;
	private String v_parentid;
	private String v_office;
	/**
	 * Null until set; the setter keeps the caller's list reference, so later changes to that list
	 * show here. Serializing the bean also serializes the list, which needs a serializable list
	 * implementation such as ArrayList.
	 */
	private List<ZhenZhuangC_Bean> childlist;
	public String getV_seqid() {
		return v_seqid;
	}
	public void setV_seqid(String v_seqid) {
		this.v_seqid = v_seqid;
	}
	public String getV_profession_name() {
		return v_profession_name;
	}
	public void setV_profession_name(String v_profession_name) {
		this.v_profession_name = v_profession_name;
	}
	public String getV_parentid() {
		return v_parentid;
	}
	public void setV_parentid(String v_parentid) {
		this.v_parentid = v_parentid;
	}
	public String getV_office() {
		return v_office;
	}
	public void setV_office(String v_office) {
		this.v_office = v_office;
	}
	public List<ZhenZhuangC_Bean> getChildlist() {
		return childlist;
	}
	public void setChildlist(List<ZhenZhuangC_Bean> childlist) {
		this.childlist = childlist;
	}
	
	
}
