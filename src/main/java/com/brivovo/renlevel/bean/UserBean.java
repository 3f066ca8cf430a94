/*
 * Holds one user's profile, login, account and questionnaire data as a flat set of fields, each
 * with a plain getter and setter and no logic between them. Callers populate it field by field
 * through setters and read it back through getters. No method validates, converts or derives a
 * value, and no field updates another. Most fields are strings and start null. The int and long
 * fields start at 0, except i_sex, which starts at 1. The single list field is held by reference
 * and serializes only if its contents do.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;
import java.util.List;

public class UserBean implements Serializable {
	/**
	 * Kept fixed so that previously serialized users can still be deserialized; changing it makes
	 * those copies unreadable.
	 */
	private static final long serialVersionUID = -1353147237675198370L;
	private String v_user_id;
	private String v_name;// 姓名
	/**
	 * Starts at 1 rather than 0, so a bean built without calling setI_sex still reports 1. Unlike
	 * StaffBean, this field is an int.
	 */
	private int i_sex = 1;// 性别
	private String u_height;//身高
	private String u_weight;//体重
	private String d_birthday;// 生日
	private String v_unit;// 工作单位
	private String v_address;
	/**
	 * A plain string kept apart from the zhenZhuangC_Beans list; setting one never fills or
	 * changes the other.
	 */
	private String zhenzhuang;//症状
	private String i_bingshi;//病史
	private String i_yaoshi;//药史
	/**
	 * The twelve numbered info_ slots share no logic, and no other method here reads them. Each
	 * one is set and read only through its own accessor pair.
	 */
	private String info_1;
	private String info_2;
	private String info_3;
	private String info_4;
	private String info_5;
	private String info_6;
	private String info_7;
	private String info_8;
	private String info_9;
	private String info_10;
	private String info_11;
	private String info_12;

	/**
	 * This accessor appears before its field's declaration, which Java allows because instance
	 * fields are visible to every method of the class regardless of order.
	 */
	public String getIs_full_info() {
		return is_full_info;
	}

	public void setIs_full_info(String is_full_info) {
		this.is_full_info = is_full_info;
	}

	/**
	 * A String flag rather than a boolean, so callers must compare it as text. Nothing here
	 * computes it from the other fields; it holds only what was last set.
	 */
	private String is_full_info;// 用户信息是否填全
	private String i_province;// 省
	private String i_market;// 市
	private String i_county;// 县

	public String getI_province() {
		return i_province;
	}

	public void setI_province(String i_province) {
		this.i_province = i_province;
	}

	public String getI_market() {
		return i_market;
	}

	public void setI_market(String i_market) {
		this.i_market = i_market;
	}

	public String getI_county() {
		return i_county;
	}

	public void setI_county(String i_county) {
		this.i_county = i_county;
	}

	/**
	 * These status-like i_ fields are strings, not ints, so any code values are stored and
	 * compared as text and no range is enforced.
	 */
	private String i_profession;// 职业status
	private String i_nativeprovince;// 出诊里籍省
	private String i_nativemarket;// 出诊里籍市
	private String i_station;// 出诊机构status
	private String i_medicaltype;// 医疗类型
	private String i_ismedical;// 出诊里籍status
	private String v_card;// 身份证
	private String v_qq_openid;// qq登录标识
	private String v_photo;// 用户头像
	private String i_marriage;// 婚否status
	private String i_isjob;// 工作否status
	private String i_vocation;// 文化程度status
	/**
	 * Stored independently of i_vocation even though both carry the same comment; each has its own
	 * getter and setter.
	 */
	private String i_degree;// 文化程度状态
	/**
	 * Independent of u_height and u_weight. Writing one pair never updates the other, so every
	 * caller has to read and write the same pair.
	 */
	private String i_height;// 身高
	private String i_weight;// 体重
	private String v_group_id;//人群id
	private String v_is_empower;//是否已授权
	private String v_isbusiness_group_id;//商务人群id
	private String v_isbusiness_empower;//是否已商务授权

	private String v_password;// 密码
	private String v_phone;// 手机号
	private String v_code;// 验证码
	/**
	 * A long, unlike the string d_birthday, so its unit depends on whoever sets it. It reads 0
	 * until set.
	 */
	private long d_reg_time;// 注册时间
	private long d_login_time;// 登录时间
	/**
	 * Defaults to 0, and the bean never changes it itself, so any logical-delete meaning is
	 * applied only by callers.
	 */
	private int i_useful_status;// 逻辑删除
	private String v_rl_acct;// 融联账号
	private String v_rl_acctpass;// 融联账号密码
	/**
	 * These fields use the same names as in StaffBean, but the two classes share no code or state.
	 */
	private String v_rl_voip;// voip账号
	private String v_rl_voippass;// voip账号密码
	private String i_source;// 用户来源
	/**
	 * The setter accepts any int, so values other than 0 and 1 are stored as given. A new bean
	 * starts at 0.
	 */
	private int i_login_status;// 登陆状态 : 0:未登陆，1：登陆
	/**
	 * Declared as an int despite the v_ prefix used elsewhere for strings, so it takes numbers and
	 * reads 0, not null, when unset; the same holds for v_login_id.
	 */
	private int v_login_type; // 登录类型
	private int v_login_id;
	private String v_health;//健康等级评估
	private String v_seqid;//设备id
	private String i_status;//用户状态
	private String u_img_url;
	/**
	 * Starts null, not empty, so callers that iterate it must check for null first.
	 */
	private List<ZhenZhuangC_Bean> zhenZhuangC_Beans;

	private String v_token;// 推送token

	public String getI_profession() {
		return i_profession;
	}

	public void setI_profession(String i_profession) {
		this.i_profession = i_profession;
	}

	public String getI_nativeprovince() {
		return i_nativeprovince;
	}

	public void setI_nativeprovince(String i_nativeprovince) {
		this.i_nativeprovince = i_nativeprovince;
	}

	public String getI_nativemarket() {
		return i_nativemarket;
	}

	public void setI_nativemarket(String i_nativemarket) {
		this.i_nativemarket = i_nativemarket;
	}

	public String getI_station() {
		return i_station;
	}

	public void setI_station(String i_station) {
		this.i_station = i_station;
	}

	public String getI_medicaltype() {
		return i_medicaltype;
	}

	public void setI_medicaltype(String i_medicaltype) {
		this.i_medicaltype = i_medicaltype;
	}

	public String getI_ismedical() {
		return i_ismedical;
	}

	public void setI_ismedical(String i_ismedical) {
		this.i_ismedical = i_ismedical;
	}

	public String getV_card() {
		return v_card;
	}

	public void setV_card(String v_card) {
		this.v_card = v_card;
	}

	public String getV_qq_openid() {
		return v_qq_openid;
	}

	public void setV_qq_openid(String v_qq_openid) {
		this.v_qq_openid = v_qq_openid;
	}

	public String getV_photo() {
		return v_photo;
	}

	public void setV_photo(String v_photo) {
		this.v_photo = v_photo;
	}

	public String getI_marriage() {
		return i_marriage;
	}

	public void setI_marriage(String i_marriage) {
		this.i_marriage = i_marriage;
	}

	public String getI_isjob() {
		return i_isjob;
	}

	public void setI_isjob(String i_isjob) {
		this.i_isjob = i_isjob;
	}

	public String getI_vocation() {
		return i_vocation;
	}

	public void setI_vocation(String i_vocation) {
		this.i_vocation = i_vocation;
	}

	public String getI_degree() {
		return i_degree;
	}

	public void setI_degree(String i_degree) {
		this.i_degree = i_degree;
	}

	public String getI_height() {
		return i_height;
	}

	public void setI_height(String i_height) {
		this.i_height = i_height;
	}

	public String getI_weight() {
		return i_weight;
	}

	public void setI_weight(String i_weight) {
		this.i_weight = i_weight;
	}

	public String getV_group_id() {
		return v_group_id;
	}

	public void setV_group_id(String v_group_id) {
		this.v_group_id = v_group_id;
	}

	public String getV_is_empower() {
		return v_is_empower;
	}

	public void setV_is_empower(String v_is_empower) {
		this.v_is_empower = v_is_empower;
	}

	public String getV_isbusiness_group_id() {
		return v_isbusiness_group_id;
	}

	public void setV_isbusiness_group_id(String v_isbusiness_group_id) {
		this.v_isbusiness_group_id = v_isbusiness_group_id;
	}

	public String getV_isbusiness_empower() {
		return v_isbusiness_empower;
	}

	public void setV_isbusiness_empower(String v_isbusiness_empower) {
		this.v_isbusiness_empower = v_isbusiness_empower;
	}

	public int getV_login_id() {
		return v_login_id;
	}

	public void setV_login_id(int v_login_id) {
		this.v_login_id = v_login_id;
	}

	public int getV_login_type() {
		return v_login_type;
	}

	public void setV_login_type(int v_login_type) {
		this.v_login_type = v_login_type;
	}

	public String getV_phone() {
		return v_phone;
	}

	public void setV_phone(String v_phone) {
		this.v_phone = v_phone;
	}

	public String getV_password() {
		return v_password;
	}

	public void setV_password(String v_password) {
		this.v_password = v_password;
	}

	public String getV_code() {
		return v_code;
	}

	public void setV_code(String v_code) {
		this.v_code = v_code;
	}

	public long getD_reg_time() {
		return d_reg_time;
	}

	public void setD_reg_time(long d_reg_time) {
		this.d_reg_time = d_reg_time;
	}

	public long getD_login_time() {
		return d_login_time;
	}

	public void setD_login_time(long d_login_time) {
		this.d_login_time = d_login_time;
	}

	public int getI_useful_status() {
		return i_useful_status;
	}

	public void setI_useful_status(int i_useful_status) {
		this.i_useful_status = i_useful_status;
	}

	public String getV_rl_acct() {
		return v_rl_acct;
	}

	public void setV_rl_acct(String v_rl_acct) {
		this.v_rl_acct = v_rl_acct;
	}

	public String getV_rl_acctpass() {
		return v_rl_acctpass;
	}

	public void setV_rl_acctpass(String v_rl_acctpass) {
		this.v_rl_acctpass = v_rl_acctpass;
	}

	public String getV_rl_voip() {
		return v_rl_voip;
	}

	public void setV_rl_voip(String v_rl_voip) {
		this.v_rl_voip = v_rl_voip;
	}

	public String getV_rl_voippass() {
		return v_rl_voippass;
	}

	public void setV_rl_voippass(String v_rl_voippass) {
		this.v_rl_voippass = v_rl_voippass;
	}

	public String getI_source() {
		return i_source;
	}

	public void setI_source(String i_source) {
		this.i_source = i_source;
	}

	public String getV_user_id() {
		return v_user_id;
	}

	public void setV_user_id(String v_user_id) {
		this.v_user_id = v_user_id;
	}

	public String getV_name() {
		return v_name;
	}

	public void setV_name(String v_name) {
		this.v_name = v_name;
	}

	/**
	 * Returns an int while StaffBean's i_sex is a String, so a value moved between the two beans
	 * needs an explicit conversion.
	 */
	public int getI_sex() {
		return i_sex;
	}

	public void setI_sex(int i_sex) {
		this.i_sex = i_sex;
	}

	public String getD_birthday() {
		return d_birthday;
	}

	public void setD_birthday(String d_birthday) {
		this.d_birthday = d_birthday;
	}

	public String getV_unit() {
		return v_unit;
	}

	public void setV_unit(String v_unit) {
		this.v_unit = v_unit;
	}

	public String getV_address() {
		return v_address;
	}

	public void setV_address(String v_address) {
		this.v_address = v_address;
	}

	public String getI_status() {
		return i_status;
	}

	public void setI_status(String i_status) {
		this.i_status = i_status;
	}

	public String getV_health() {
		return v_health;
	}

	public void setV_health(String v_health) {
		this.v_health = v_health;
	}

	public int getI_login_status() {
		return i_login_status;
	}

	public void setI_login_status(int i_login_status) {
		this.i_login_status = i_login_status;
	}

	public String getV_token() {
		return v_token;
	}

	public void setV_token(String v_token) {
		this.v_token = v_token;
	}

	/**
	 * This static accessor only returns the serialization constant and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getU_img_url() {
		return u_img_url;
	}

	public void setU_img_url(String u_img_url) {
		this.u_img_url = u_img_url;
	}

	public String getU_height() {
		return u_height;
	}

	public void setU_height(String u_height) {
		this.u_height = u_height;
	}

	public String getU_weight() {
		return u_weight;
	}

	public void setU_weight(String u_weight) {
		this.u_weight = u_weight;
	}

	/**
	 * Returns the stored list itself, so adding or removing elements through the result changes
	 * this bean's list.
	 */
	public List<ZhenZhuangC_Bean> getZhenZhuangC_Beans() {
		return zhenZhuangC_Beans;
	}

	/**
	 * Keeps the caller's list reference without copying it, so later changes to that list show
	 * through the getter. Serializing the bean succeeds only if the list and every element in it
	 * are serializable.
	 */
	public void setZhenZhuangC_Beans(List<ZhenZhuangC_Bean> zhenZhuangC_Beans) {
		this.zhenZhuangC_Beans = zhenZhuangC_Beans;
	}

	public String getI_bingshi() {
		return i_bingshi;
	}

	public String getV_seqid() {
		return v_seqid;
	}

	public void setV_seqid(String v_seqid) {
		this.v_seqid = v_seqid;
	}

	public void setI_bingshi(String i_bingshi) {
		this.i_bingshi = i_bingshi;
	}

	public String getI_yaoshi() {
		return i_yaoshi;
	}

	public void setI_yaoshi(String i_yaoshi) {
		this.i_yaoshi = i_yaoshi;
	}

	public String getZhenzhuang() {
		return zhenzhuang;
	}

	public void setZhenzhuang(String zhenzhuang) {
		this.zhenzhuang = zhenzhuang;
	}

	public String getInfo_1() {
		return info_1;
	}

	public void setInfo_1(String info_1) {
		this.info_1 = info_1;
	}

	public String getInfo_2() {
		return info_2;
	}

	public void setInfo_2(String info_2) {
		this.info_2 = info_2;
	}

	public String getInfo_3() {
		return info_3;
	}

	public void setInfo_3(String info_3) {
		this.info_3 = info_3;
	}

	public String getInfo_4() {
		return info_4;
	}

	public void setInfo_4(String info_4) {
		this.info_4 = info_4;
	}

	public String getInfo_5() {
		return info_5;
	}

	public void setInfo_5(String info_5) {
		this.info_5 = info_5;
	}

	public String getInfo_6() {
		return info_6;
	}

	public void setInfo_6(String info_6) {
		this.info_6 = info_6;
	}

	public String getInfo_7() {
		return info_7;
	}

	public void setInfo_7(String info_7) {
		this.info_7 = info_7;
	}

	public String getInfo_8() {
		return info_8;
	}

	public void setInfo_8(String info_8) {
		this.info_8 = info_8;
	}

	public String getInfo_9() {
		return info_9;
	}

	public void setInfo_9(String info_9) {
		this.info_9 = info_9;
	}

	public String getInfo_10() {
		return info_10;
	}

	public void setInfo_10(String info_10) {
		this.info_10 = info_10;
	}

	public String getInfo_11() {
		return info_11;
	}

	public void setInfo_11(String info_11) {
		this.info_11 = info_11;
	}

	public String getInfo_12() {
		return info_12;
	}

	public void setInfo_12(String info_12) {
		this.info_12 = info_12;
	}
}
