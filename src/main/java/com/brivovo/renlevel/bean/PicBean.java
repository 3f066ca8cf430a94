/*
 * Holds five properties behind plain accessors with no logic. Unlike the String-only beans, the
 * ids and type are int and d_date is long, so unset numeric values read as 0 and only v_pic_url
 * can be null.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

public class PicBean implements Serializable {

	private static final long serialVersionUID = -5963697576864270293L;
	
	private int v_picseq_id;
	/**
	 * An int here, while MsgProduct and OrderDetail keep v_product_id as a String, so moving a
	 * value between them needs parsing or formatting.
	 */
	private int v_product_id;
	private int i_pic_type;
	/**
	 * A long number, not text as in the other beans; any conversion to or from a formatted date is
	 * left to callers.
	 */
	private long d_date;
	private String v_pic_url;
	
	public int getV_picseq_id() {
		return v_picseq_id;
	}
	public void setV_picseq_id(int v_picseq_id) {
		this.v_picseq_id = v_picseq_id;
	}
	public int getV_product_id() {
		return v_product_id;
	}
	public void setV_product_id(int v_product_id) {
		this.v_product_id = v_product_id;
	}
	public int getI_pic_type() {
		return i_pic_type;
	}
	public void setI_pic_type(int i_pic_type) {
		this.i_pic_type = i_pic_type;
	}
	public long getD_date() {
		return d_date;
	}
	public void setD_date(long d_date) {
		this.d_date = d_date;
	}
	public String getV_pic_url() {
		return v_pic_url;
	}
	public void setV_pic_url(String v_pic_url) {
		this.v_pic_url = v_pic_url;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
}
