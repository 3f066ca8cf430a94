/*
 * Serializable record for one tip message, combining text fields with two lists, one of
 * TipsFinishBean and one of MsgProduct, exposed through pass-through accessors. Both lists and
 * finishFlag start with values rather than null, so a fresh bean reports empty lists and flag "0".
 * Serializing the bean also writes every list element, so those element types must be serializable
 * for writeObject to succeed.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息中心健康小贴士消息数据维护实体类
 */
public class MsgHealthTipsBean implements Serializable {
	/**
	 * Fixed stream identifier; changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 6009287395410857637L;
	/**
	 * 贴士序列号
	 */
	private String v_tips_id;
	/**
	 * 用户ID
	 */
	private String v_suggest_id;
	/**
	 * 贴士内容
	 */
	private String v_tips_content;
	/**
	 * 执行周期(每天、隔天、每周)
	 */
	private String i_notify_cycle;
	/**
	 * 执行周期(每天、隔天、每周)执行对应几天，周对应星期，最多能输入5天
	 */
	private String i_notify_day;
	/**
	 * 状态0 已点/1 未点/10 过期/11 完成
	 */
	private String i_status;
	/**
	 * 类型共8哥类型目前写死用8
	 */
	private String v_product_id;
	/**
	 * 类型
	 */
	private String v_real_name;
	/**
	 * 用户建议
	 */
	private String v_user_content;
	/**
	 * 医生回复
	 */
	private String d_doctor_content;
	/**
	 * 已完成贴士的信息
	 */
	private ArrayList<TipsFinishBean> finish = new ArrayList<TipsFinishBean>();
	/**
	 * 标记是否完成的标识
	 */
	private String finishFlag = "0";
	/**
	 * The getter returns this same list, so callers adding items modify the bean. The setter
	 * stores the given reference without copying and accepts null, after which getProductList
	 * returns null.
	 */
	private ArrayList<MsgProduct> productList = new ArrayList<MsgProduct>();
	
	public ArrayList<TipsFinishBean> getFinish() {
		return finish;
	}
	public void setFinish(ArrayList<TipsFinishBean> finish) {
		this.finish = finish;
	}
	public String getFinishFlag() {
		return finishFlag;
	}
	/**
	 * No check ties this flag to the finish list, so a bean can hold "0" with entries in finish or
	 * the reverse. Keeping the two consistent is up to the caller.
	 */
	public void setFinishFlag(String finishFlag) {
		this.finishFlag = finishFlag;
	}
	public String getV_user_content() {
		return v_user_content;
	}
	public void setV_user_content(String v_user_content) {
		this.v_user_content = v_user_content;
	}
	public String getD_doctor_content() {
		return d_doctor_content;
	}
	public void setD_doctor_content(String d_doctor_content) {
		this.d_doctor_content = d_doctor_content;
	}
	public String getV_tips_id() {
		return v_tips_id;
	}
	public void setV_tips_id(String v_tips_id) {
		this.v_tips_id = v_tips_id;
	}
	public String getV_suggest_id() {
		return v_suggest_id;
	}
	public void setV_suggest_id(String v_suggest_id) {
		this.v_suggest_id = v_suggest_id;
	}
	public String getV_tips_content() {
		return v_tips_content;
	}
	public void setV_tips_content(String v_tips_content) {
		this.v_tips_content = v_tips_content;
	}
	public String getI_notify_cycle() {
		return i_notify_cycle;
	}
	public void setI_notify_cycle(String i_notify_cycle) {
		this.i_notify_cycle = i_notify_cycle;
	}
	public String getI_notify_day() {
		return i_notify_day;
	}
	public void setI_notify_day(String i_notify_day) {
		this.i_notify_day = i_notify_day;
	}
	public String getI_status() {
		return i_status;
	}
	public void setI_status(String i_status) {
		this.i_status = i_status;
	}
	public String getV_product_id() {
		return v_product_id;
	}
	public void setV_product_id(String v_product_id) {
		this.v_product_id = v_product_id;
	}
	public String getV_real_name() {
		return v_real_name;
	}
	public void setV_real_name(String v_real_name) {
		this.v_real_name = v_real_name;
	}
	public ArrayList<MsgProduct> getProductList() {
		return productList;
	}
	public void setProductList(ArrayList<MsgProduct> productList) {
		this.productList = productList;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
