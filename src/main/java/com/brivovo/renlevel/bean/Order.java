package com.brivovo.renlevel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单实体类 (order data.orderlist[], my_product order_info, getvipd dtingorder[]; Gson fills the
 * fields by their JSON names)
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 1L;

	private String v_order_id; // 订单编号
	private String i_status; // 订单状态 (OrderStateUtil.getState)
	private String n_real_cash; // 实付金额
	private String i_quantity; // 数量
	private String d_buy_date; // 下单时间 (秒)
	private String d_pay_date; // 付款时间 (秒)
	private String v_receiver; // 收货人
	private String v_contact; // 联系电话
	private String v_address; // 收货地址
	private String v_mail_desc; // 留言
	private List<OrderDetail> order_detail; // 订单明细
	private String subject; // 支付标题 (客户端填写)

	public String getV_order_id() {
		return v_order_id;
	}

	public String getI_status() {
		return i_status;
	}

	public String getN_real_cash() {
		return n_real_cash;
	}

	public String getI_quantity() {
		return i_quantity;
	}

	public String getD_buy_date() {
		return d_buy_date;
	}

	public String getD_pay_date() {
		return d_pay_date;
	}

	public String getV_receiver() {
		return v_receiver;
	}

	public String getV_contact() {
		return v_contact;
	}

	public String getV_address() {
		return v_address;
	}

	public String getV_mail_desc() {
		return v_mail_desc;
	}

	public List<OrderDetail> getOrder_detail() {
		return order_detail;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
