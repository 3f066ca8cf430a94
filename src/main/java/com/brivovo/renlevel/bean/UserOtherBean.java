/*
 * Holds one user's health questionnaire answers, such as vital signs, history and lifestyle items,
 * as string fields with a getter and setter each. The record is tied to a user only by the
 * v_user_id string. No setter validates or cross-checks values, so related answers can disagree
 * and numeric readings stay in the text form they were given. Every field reads null until set,
 * and the class serializes under a fixed serialVersionUID declared at the end of the class.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

/**
 * 健康状态 问答 第一行
 */
public class UserOtherBean implements Serializable{
    /**
     * Links this record to a user by id only. No reference to another bean is held, so records are
     * matched by comparing this string.
     */
    private String v_user_id;//用户ID

    /**
     * Vital-sign readings are stored as strings, so their units and number format are whatever the
     * caller supplies. They must be parsed before any arithmetic, and null means not recorded.
     */
    private String i_t;//体温
    private String i_p;//脉搏
    private String i_r;//呼吸
    /**
     * Stored as a single string; nothing here splits it into parts or checks its form.
     */
    private String i_bp;//血压

    private String i_endmenses_age;//绝经年龄

    /**
     * Independent of i_bearhistory_state. A count can be set while the state says otherwise,
     * because no setter looks at any other field.
     */
    private String i_bearhistory_num;//生育人数
    private String i_starmenses_age;//初潮年龄
    private String i_bearhistory_state;//生育史状态
    private String i_lfie_status;//生活规律状态
    private String i_irritability;//易怒程度
    private String i_hm_time;//家族传染病有无
    private String i_life_time;//恬静或烦躁时间
    /**
     * The three transfusion fields are set separately with no consistency check, so a count or
     * cause can be present while the presence field says none.
     */
    private String i_transfusion_time;//输血史有无
    private String i_transfusion_sum;//传血具体次数
    private String i_transfusion_cause;//输血原因是否具体
    private String i_eatinghabits;//饮食习惯
    private String i_drinking;//饮酒
    private String i_smoke_state;//吸烟状态
    private String i_smoke_sum;//吸烟次数
    private String i_sleep_state;//睡眠状态
    private String i_movemen_state;//运动状态
    private String i_hm_name;//家族传染病名称
    private String i_family_state;//家庭状态
    private String i_mental_state;//精神状态

    /**
     * Declared last among the answers, with its accessors listed first; declaration order has no
     * effect on behaviour or serialization.
     */
    private String i_zqmenses_age;//周期年龄
    private String i_now_medicalhistory;//现病史

    public String getI_zqmenses_age() {
        return i_zqmenses_age;
    }

    public void setI_zqmenses_age(String i_zqmenses_age) {
        this.i_zqmenses_age = i_zqmenses_age;
    }

    public String getI_endmenses_age() {
        return i_endmenses_age;
    }

    public void setI_endmenses_age(String i_endmenses_age) {
        this.i_endmenses_age = i_endmenses_age;
    }

    public String getI_bearhistory_num() {
        return i_bearhistory_num;
    }

    public void setI_bearhistory_num(String i_bearhistory_num) {
        this.i_bearhistory_num = i_bearhistory_num;
    }

    public String getI_starmenses_age() {
        return i_starmenses_age;
    }

    public void setI_starmenses_age(String i_starmenses_age) {
        this.i_starmenses_age = i_starmenses_age;
    }

    public String getI_bearhistory_state() {
        return i_bearhistory_state;
    }

    public void setI_bearhistory_state(String i_bearhistory_state) {
        this.i_bearhistory_state = i_bearhistory_state;
    }

    public String getI_irritability() {
        return i_irritability;
    }

    public void setI_irritability(String i_irritability) {
        this.i_irritability = i_irritability;
    }

    public String getI_hm_time() {
        return i_hm_time;
    }

    public void setI_hm_time(String i_hm_time) {
        this.i_hm_time = i_hm_time;
    }

    public String getI_hm_name() {
        return i_hm_name;
    }

    public void setI_hm_name(String i_hm_name) {
        this.i_hm_name = i_hm_name;
    }

    public String getI_lfie_status() {
        return i_lfie_status;
    }

    public void setI_lfie_status(String i_lfie_status) {
        this.i_lfie_status = i_lfie_status;
    }

    public String getI_life_time() {
        return i_life_time;
    }

    public void setI_life_time(String i_life_time) {
        this.i_life_time = i_life_time;
    }

    public String getI_transfusion_time() {
        return i_transfusion_time;
    }

    public void setI_transfusion_time(String i_transfusion_time) {
        this.i_transfusion_time = i_transfusion_time;
    }

    public String getI_transfusion_sum() {
        return i_transfusion_sum;
    }

    public void setI_transfusion_sum(String i_transfusion_sum) {
        this.i_transfusion_sum = i_transfusion_sum;
    }

    public String getI_transfusion_cause() {
        return i_transfusion_cause;
    }

    public void setI_transfusion_cause(String i_transfusion_cause) {
        this.i_transfusion_cause = i_transfusion_cause;
    }

    public String getI_eatinghabits() {
        return i_eatinghabits;
    }

    public void setI_eatinghabits(String i_eatinghabits) {
        this.i_eatinghabits = i_eatinghabits;
    }

    public String getI_drinking() {
        return i_drinking;
    }

    public void setI_drinking(String i_drinking) {
        this.i_drinking = i_drinking;
    }

    public String getI_smoke_state() {
        return i_smoke_state;
    }

    public void setI_smoke_state(String i_smoke_state) {
        this.i_smoke_state = i_smoke_state;
    }

    public String getI_smoke_sum() {
        return i_smoke_sum;
    }

    public void setI_smoke_sum(String i_smoke_sum) {
        this.i_smoke_sum = i_smoke_sum;
    }

    public String getI_sleep_state() {
        return i_sleep_state;
    }

    public void setI_sleep_state(String i_sleep_state) {
        this.i_sleep_state = i_sleep_state;
    }

    public String getI_movemen_state() {
        return i_movemen_state;
    }

    public void setI_movemen_state(String i_movemen_state) {
        this.i_movemen_state = i_movemen_state;
    }

    public String getI_mental_state() {
        return i_mental_state;
    }

    public void setI_mental_state(String i_mental_state) {
        this.i_mental_state = i_mental_state;
    }

    public String getI_family_state() {
        return i_family_state;
    }

    public void setI_family_state(String i_family_state) {
        this.i_family_state = i_family_state;
    }

    public String getI_now_medicalhistory() {
        return i_now_medicalhistory;
    }

    public void setI_now_medicalhistory(String i_now_medicalhistory) {
        this.i_now_medicalhistory = i_now_medicalhistory;
    }

    public String getI_t() {
        return i_t;
    }

    public void setI_t(String i_t) {
        this.i_t = i_t;
    }

    public String getI_p() {
        return i_p;
    }

    public void setI_p(String i_p) {
        this.i_p = i_p;
    }

    public String getI_r() {
        return i_r;
    }

    public void setI_r(String i_r) {
        this.i_r = i_r;
    }

    public String getI_bp() {
        return i_bp;
    }

    public void setI_bp(String i_bp) {
        this.i_bp = i_bp;
    }

    /**
     * Refers to the constant declared at the end of the class, which is legal because the
     * reference sits inside a method body.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

	public String getV_user_id() {
		return v_user_id;
	}

	public void setV_user_id(String v_user_id) {
		this.v_user_id = v_user_id;
	}

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -4149446350061436213L;
}
