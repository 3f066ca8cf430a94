/*
 * Serializable holder for one service record, attached to a Products instance through its
 * serviceInfo field, carrying user, order, product, doctor and operator ids alongside counts and
 * dates. Every field is a String, numbers and dates included, so this class does no parsing or
 * validation, and each getter returns exactly what was set, or null when unset.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

/**
 *           服务包的实体类
 */

public class ServiceInfoBean implements Serializable {
    /**
     * Changing this constant breaks reading of instances serialized with the current value.
     */
    private static final long serialVersionUID = 2748129758612664491L;
    /**
     * i_online_num and i_offline_num sit beside i_online_allnum and i_offline_allnum, but no code
     * here relates the pairs; any arithmetic on them needs parsing, and Integer.parseInt throws
     * NumberFormatException on null or non-numeric text.
     */
    private String i_online_num;
    private String i_offline_num;
    /**
     * Dates are Strings here, whereas Products keeps its dates as long, so moving a value between
     * the two needs a conversion with a known format.
     */
    private String d_effact_date;
    private String d_end_date;
    private String i_status;
    private String d_active_date;
    private String v_code;
    private String v_seqid;
    private String v_userid;
    private String v_order_id;
    /**
     * v_product_id is a String, matching Products.v_product_id but not the int Products.p_id.
     */
    private String v_product_id;
    private String v_doctor_id;
    private String i_online_allnum;
    private String i_offline_allnum;
    private String v_oper_id;

    public String getV_oper_id() {
        return v_oper_id;
    }

    public void setV_oper_id(String v_oper_id) {
        this.v_oper_id = v_oper_id;
    }

    public String getV_seqid() {
        return v_seqid;
    }

    public void setV_seqid(String v_seqid) {
        this.v_seqid = v_seqid;
    }

    public String getV_code() {
        return v_code;
    }

    public void setV_code(String v_code) {
        this.v_code = v_code;
    }

    public String getV_userid() {
        return v_userid;
    }

    public void setV_userid(String v_userid) {
        this.v_userid = v_userid;
    }

    public String getV_order_id() {
        return v_order_id;
    }

    public void setV_order_id(String v_order_id) {
        this.v_order_id = v_order_id;
    }

    public String getV_product_id() {
        return v_product_id;
    }

    public void setV_product_id(String v_product_id) {
        this.v_product_id = v_product_id;
    }

    public String getV_doctor_id() {
        return v_doctor_id;
    }

    public void setV_doctor_id(String v_doctor_id) {
        this.v_doctor_id = v_doctor_id;
    }



    public String getI_online_num() {
        return i_online_num;
    }

    public void setI_online_num(String i_online_num) {
        this.i_online_num = i_online_num;
    }

    public String getI_offline_num() {
        return i_offline_num;
    }

    public void setI_offline_num(String i_offline_num) {
        this.i_offline_num = i_offline_num;
    }

    public String getD_effact_date() {
        return d_effact_date;
    }

    public void setD_effact_date(String d_effact_date) {
        this.d_effact_date = d_effact_date;
    }

    public String getD_end_date() {
        return d_end_date;
    }

    public void setD_end_date(String d_end_date) {
        this.d_end_date = d_end_date;
    }

    public String getI_status() {
        return i_status;
    }

    public void setI_status(String i_status) {
        this.i_status = i_status;
    }

    public String getD_active_date() {
        return d_active_date;
    }

    public void setD_active_date(String d_active_date) {
        this.d_active_date = d_active_date;
    }

    public String getI_online_allnum() {
        return i_online_allnum;
    }

    public void setI_online_allnum(String i_online_allnum) {
        this.i_online_allnum = i_online_allnum;
    }

    public String getI_offline_allnum() {
        return i_offline_allnum;
    }

    public void setI_offline_allnum(String i_offline_allnum) {
        this.i_offline_allnum = i_offline_allnum;
    }

    /**
     * Static accessor for the serialization constant; it uses no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
