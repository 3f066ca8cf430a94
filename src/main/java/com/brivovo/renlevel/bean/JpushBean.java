/*
 * Serializable record of push-message fields, all Strings, with plain accessors. The status, type
 * and popup markers documented on the fields are stored as text, so callers compare them as
 * strings, e.g. "0".equals(getInformation_status()). Nothing enforces the documented values.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

/**
 * 极光推送信息实体类
 */
public class JpushBean implements Serializable {
	/**
	 * Fixed stream identifier; changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = -4037366494345888864L;
	/**
	 * 信息记录的ID
	 */
	private String information_id;
	/**
	 * 推送消息的标题
	 */
	private String information_title;
	/**
	 * 推送的消息
	 */
	private String information_content;
	/**
	 * 消息的类型：咨询消息：msgquestion|咨询回复:msgreplyV_login_id、text(0)|预约消息:msgappointment|回复健康小贴士（null）|我的订单消息:msgmyorder|系统消息：msgtoall(0)|计步器
	 *             提醒：msgpedometerstepV_login_id、height(1)、0.00(2)
	 */
	private String information_type;
	/**
	 * 0未读 1已读
	 */
	private String information_status;
	/**
	 * 消息推送时间
	 */
	private String information_date;
	/**
	 * 手机号？？
	 */
	private String v_phone;
	/**
	 * 用户的登陆ID
	 */
	private String v_login_id;
	/**
	 * 判断是否是弹出消息 0表示是弹出消息 1表示不是弹出消息
	 */
	private String information_roof;
	/**
	 * 消息类型的ID 如果是咨询消息  为咨询ID 预约消息 为订单的ID 健康小贴士 ？？ 服务订单消息 为订单的ID
	 *             信息主题消息 为信息主题类型的ID 科普文章的ID  系统消息无ID 计步器提醒 无id
	 */
	private String information_type_id;
	
	
	public String getV_phone() {
		return v_phone;
	}
	public void setV_phone(String v_phone) {
		this.v_phone = v_phone;
	}
	/**
	 * No equals or hashCode is defined, so beans with the same information_id are distinct in
	 * collections; deduplicating means comparing the id explicitly.
	 */
	public String getInformation_id() {
		return information_id;
	}
	public void setInformation_id(String information_id) {
		this.information_id = information_id;
	}
	public String getInformation_title() {
		return information_title;
	}
	public void setInformation_title(String information_title) {
		this.information_title = information_title;
	}
	public String getInformation_content() {
		return information_content;
	}
	public void setInformation_content(String information_content) {
		this.information_content = information_content;
	}
	/**
	 * Returns the stored text unchanged. The bean keeps no list of allowed types, so a new type
	 * value passes through here without any change.
	 */
	public String getInformation_type() {
		return information_type;
	}
	public void setInformation_type(String information_type) {
		this.information_type = information_type;
	}
	public String getInformation_status() {
		return information_status;
	}
	public void setInformation_status(String information_status) {
		this.information_status = information_status;
	}
	public String getInformation_date() {
		return information_date;
	}
	public void setInformation_date(String information_date) {
		this.information_date = information_date;
	}
	public String getV_login_id() {
		return v_login_id;
	}
	public void setV_login_id(String v_login_id) {
		this.v_login_id = v_login_id;
	}
	public String getInformation_roof() {
		return information_roof;
	}
	public void setInformation_roof(String information_roof) {
		this.information_roof = information_roof;
	}
	/**
	 * Stays null when never set, as the field comment implies for types without an id, so callers
	 * should check before use.
	 */
	public String getInformation_type_id() {
		return information_type_id;
	}
	public void setInformation_type_id(String information_type_id) {
		this.information_type_id = information_type_id;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
}
