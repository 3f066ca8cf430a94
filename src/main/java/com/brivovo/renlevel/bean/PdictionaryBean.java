/*
 * Three String properties with plain accessors and no serialVersionUID, so the runtime derives the
 * id from the class shape and any field change breaks older serialized instances.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

public class PdictionaryBean implements Serializable{

	private String v_item_id;
	private String v_dic_desc;
	private String v_product_id;
	public String getV_item_id() {
		return v_item_id;
	}
	public void setV_item_id(String v_item_id) {
		this.v_item_id = v_item_id;
	}
	public String getV_dic_desc() {
		return v_dic_desc;
	}
	public void setV_dic_desc(String v_dic_desc) {
		this.v_dic_desc = v_dic_desc;
	}
	public String getV_product_id() {
		return v_product_id;
	}
	public void setV_product_id(String v_product_id) {
		this.v_product_id = v_product_id;
	}
	
}
