package com.brivovo.renlevel.bean;

import java.io.Serializable;

/**
 * 活动实体类 (gethdlist data[] item; Gson fills the fields by their JSON names)
 */
public class Hd_Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String act_id; // 活动编号
	private String name; // 活动名称
	private String type; // 活动类型 7：线上付费活动 8：优惠券
	private String price; // 现价
	private String original_price; // 原价
	private String desc1; // 活动描述
	private String desc2; // 活动规则描述
	private String content; // 文字介绍
	private String detail_pic; // 详情图片
	private String entry_pic; // 列表图片
	private String guide_pic; // 引导图片
	private String pic1; // 红包图片
	private String begin_date; // 开始时间 yyyy-MM-dd HH:mm:ss
	private String end_date; // 结束时间 yyyy-MM-dd HH:mm:ss
	private String i_sales_num; // 已报名人数
	private String i_store_num; // 限额人数
	private String current_user_sales; // 当前用户已报名数

	public String getAct_id() {
		return act_id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public String getDesc1() {
		return desc1;
	}

	public String getDesc2() {
		return desc2;
	}

	public String getContent() {
		return content;
	}

	public String getDetail_pic() {
		return detail_pic;
	}

	public String getEntry_pic() {
		return entry_pic;
	}

	public String getGuide_pic() {
		return guide_pic;
	}

	public String getPic1() {
		return pic1;
	}

	public String getBegin_date() {
		return begin_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getI_sales_num() {
		return i_sales_num;
	}

	public String getI_store_num() {
		return i_store_num;
	}

	public String getCurrent_user_sales() {
		return current_user_sales;
	}
}
