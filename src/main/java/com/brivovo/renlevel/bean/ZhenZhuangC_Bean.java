/*
 * Serializable holder of four string fields with plain accessors; ZhenZhuang_Bean repeats these
 * four fields and keeps a list of this type as its children.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape and any field change
 * makes earlier serialized copies unreadable.
 */
public class ZhenZhuangC_Bean implements Serializable
{
	private String v_seqid;
	private String v_profession_name;
	private String v_parentid;
	private String v_office;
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
	
	
}
