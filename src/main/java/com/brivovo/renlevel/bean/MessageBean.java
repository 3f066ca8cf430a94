/*
 * Serializable record of text fields describing one published item, read and written only through
 * pass-through accessors that store whatever they are given. Counters, status flags and dates
 * alike are kept as Strings, so sorting, summing or comparing them needs the caller to parse
 * first. For example, "10" sorts before "9" as text.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {
	/**
	 * Fixed stream identifier; changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = -5769126132035783384L;
	private String v_id;
	private String v_title;
	private String v_main_pic;
	private String v_content;
	private String v_labs;
	private String d_create_date;
	private String v_man;
	private String i_status;
	private String d_publish_date;
	private String i_view;
	private String i_share;
	private String i_reply;
	private String v_type;
	private String v_channel;
	private String author;
	private String i_recommend;
	private String d_recommend_date;
	private String v_dept;
	
	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getV_id() {
		return v_id;
	}

	public void setV_id(String v_id) {
		this.v_id = v_id;
	}

	public String getV_title() {
		return v_title;
	}

	public void setV_title(String v_title) {
		this.v_title = v_title;
	}

	public String getV_main_pic() {
		return v_main_pic;
	}

	public void setV_main_pic(String v_main_pic) {
		this.v_main_pic = v_main_pic;
	}

	public String getV_content() {
		return v_content;
	}

	public void setV_content(String v_content) {
		this.v_content = v_content;
	}

	public String getV_labs() {
		return v_labs;
	}

	public void setV_labs(String v_labs) {
		this.v_labs = v_labs;
	}

	public String getD_create_date() {
		return d_create_date;
	}

	public void setD_create_date(String d_create_date) {
		this.d_create_date = d_create_date;
	}

	public String getV_man() {
		return v_man;
	}

	public void setV_man(String v_man) {
		this.v_man = v_man;
	}

	public String getI_status() {
		return i_status;
	}

	public void setI_status(String i_status) {
		this.i_status = i_status;
	}

	public String getD_publish_date() {
		return d_publish_date;
	}

	public void setD_publish_date(String d_publish_date) {
		this.d_publish_date = d_publish_date;
	}

	/**
	 * The view count is text, so incrementing it means parsing, adding 1 and writing back with
	 * setI_view, e.g. "41" to "42". The bean does no arithmetic itself.
	 */
	public String getI_view() {
		return i_view;
	}

	public void setI_view(String i_view) {
		this.i_view = i_view;
	}

	public String getI_share() {
		return i_share;
	}

	public void setI_share(String i_share) {
		this.i_share = i_share;
	}

	public String getI_reply() {
		return i_reply;
	}

	public void setI_reply(String i_reply) {
		this.i_reply = i_reply;
	}

	public String getV_type() {
		return v_type;
	}

	public void setV_type(String v_type) {
		this.v_type = v_type;
	}

	public String getV_channel() {
		return v_channel;
	}

	public void setV_channel(String v_channel) {
		this.v_channel = v_channel;
	}

	public String getI_recommend() {
		return i_recommend;
	}

	public void setI_recommend(String i_recommend) {
		this.i_recommend = i_recommend;
	}

	public String getD_recommend_date() {
		return d_recommend_date;
	}

	public void setD_recommend_date(String d_recommend_date) {
		this.d_recommend_date = d_recommend_date;
	}


	public String getV_dept() {
		return v_dept;
	}

	public void setV_dept(String v_dept) {
		this.v_dept = v_dept;
	}

	/**
	 * Static accessor that only returns the constant; bean introspection ignores static methods,
	 * so it is not a property.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
