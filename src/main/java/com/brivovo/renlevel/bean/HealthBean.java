/*
 * Holds one product record whose ids and type are ints and whose descriptions are Strings, each
 * with a plain getter and setter. The int fields default to 0, so an unset id reads as 0 rather
 * than null.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

public class HealthBean implements Serializable {
    private static final long serialVersionUID = 7077690918363000290L;
    /**
     * An int here while DoctorBean keeps v_product_id as a String, so values crossing between them
     * need Integer parsing or String conversion.
     */
    private int v_product_id;
    /**
     * No type values are defined in this class; it stores whatever int is set.
     */
    private int i_type;

    /**
     * V_PRODUCT_ID <产品id>#V_COOPER_ID <合作机构id>#I_TYPE <类型>#V_DESC <描述>#V_CERT_DESC <认证描述>#V_SEQ_ID <>
     */
    private int v_cooper_id;
    private String v_desc;
    private String v_cert_desc;
    private int v_seq_id;

    public int getV_product_id() {
        return v_product_id;
    }

    public void setV_product_id(int v_product_id) {
        this.v_product_id = v_product_id;
    }

    public int getI_type() {
        return i_type;
    }

    public void setI_type(int i_type) {
        this.i_type = i_type;
    }

    public int getV_cooper_id() {
        return v_cooper_id;
    }

    public void setV_cooper_id(int v_cooper_id) {
        this.v_cooper_id = v_cooper_id;
    }

    public String getV_desc() {
        return v_desc;
    }

    public void setV_desc(String v_desc) {
        this.v_desc = v_desc;
    }

    public String getV_cert_desc() {
        return v_cert_desc;
    }

    public void setV_cert_desc(String v_cert_desc) {
        this.v_cert_desc = v_cert_desc;
    }

    public int getV_seq_id() {
        return v_seq_id;
    }

    public void setV_seq_id(int v_seq_id) {
        this.v_seq_id = v_seq_id;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
