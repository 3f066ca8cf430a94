/*
 * Carries one family member's profile as serializable String fields, each with a plain getter and
 * setter that store and return values unchanged. Because height, weight, birthday and creation
 * time are all text, any calculation or date handling has to parse them where they are used.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

public class Family implements Serializable {
    /**
     * Fixed so that earlier serialized family records still deserialize; changing it breaks
     * reading them back.
     */
    private static final long serialVersionUID = -4479660616449354444L;
    private String v_name;//要显示的名称
    private String i_sex;//性别
    private String d_birth_day;//生日
    /**
     * No unit or number format is enforced, so an empty string or non-numeric text reaches callers
     * unchanged, the same as for weight.
     */
    private String n_hight;//身高
    private String n_weight;//体重
    private String c_time;//创建时间
    private String i_member_id;//成员id
    private String v_userid;
    private String f_img_url;

    public String getF_img_url() {
        return f_img_url;
    }
    public void setF_img_url(String f_img_url) {
        this.f_img_url = f_img_url;
    }
    public String getI_member_id() {
        return i_member_id;
    }

    public void setI_member_id(String i_member_id) {
        this.i_member_id = i_member_id;
    }

    public String getV_userid() {
        return v_userid;
    }

    public void setV_userid(String v_userid) {
        this.v_userid = v_userid;
    }

    public String getV_name() {
        return v_name;
    }
    public void setV_name(String v_name) {
        this.v_name = v_name;
    }
    public String getI_sex() {
        return i_sex;
    }
    public void setI_sex(String i_sex) {
        this.i_sex = i_sex;
    }
    public String getD_birth_day() {
        return d_birth_day;
    }
    public void setD_birth_day(String d_birth_day) {
        this.d_birth_day = d_birth_day;
    }
    public String getN_hight() {
        return n_hight;
    }
    public void setN_hight(String n_hight) {
        this.n_hight = n_hight;
    }
    public String getN_weight() {
        return n_weight;
    }
    public void setN_weight(String n_weight) {
        this.n_weight = n_weight;
    }
    public String getC_time() {
        return c_time;
    }
    public void setC_time(String c_time) {
        this.c_time = c_time;
    }
    /**
     * Static accessor for the serialization constant, usable without an instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
