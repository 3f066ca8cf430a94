/*
 * Serializable holder for one service entry, collected by Products in its sList, with int ids and
 * counters plus String text fields, all set and read through plain accessors with no checks.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

/**
 *        服务规格
 */

public class ServiceBean implements Serializable {

    /**
     * Changing this value breaks deserialization of instances serialized with the current one.
     */
    private static final long serialVersionUID = -433286451936998362L;

    private int v_ser_id;
    private int v_service_id;
    /**
     * v_cooper_id is a String here but an int in Products, so joining the two needs
     * Integer.parseInt or String.valueOf on one side.
     */
    private String v_cooper_id;
    private String v_ord_id;
    private String v_service_title;
    private String v_service_desc;
    private String v_doctor_desc;
    private int i_num;

    public int getV_ser_id() {
        return v_ser_id;
    }

    public void setV_ser_id(int v_ser_id) {
        this.v_ser_id = v_ser_id;
    }

    public int getV_service_id() {
        return v_service_id;
    }

    public void setV_service_id(int v_service_id) {
        this.v_service_id = v_service_id;
    }

    public String getV_cooper_id() {
        return v_cooper_id;
    }

    public void setV_cooper_id(String v_cooper_id) {
        this.v_cooper_id = v_cooper_id;
    }

    public String getV_ord_id() {
        return v_ord_id;
    }

    public void setV_ord_id(String v_ord_id) {
        this.v_ord_id = v_ord_id;
    }

    public String getV_service_desc() {
        return v_service_desc;
    }

    public void setV_service_desc(String v_service_desc) {
        this.v_service_desc = v_service_desc;
    }

    public String getV_doctor_desc() {
        return v_doctor_desc;
    }

    public void setV_doctor_desc(String v_doctor_desc) {
        this.v_doctor_desc = v_doctor_desc;
    }

    public int getI_consult_num() {
        return i_consult_num;
    }

    public void setI_consult_num(int i_consult_num) {
        this.i_consult_num = i_consult_num;
    }

    public int getI_dating_num() {
        return i_dating_num;
    }

    public void setI_dating_num(int i_dating_num) {
        this.i_dating_num = i_dating_num;
    }

    public int getI_with_num() {
        return i_with_num;
    }

    public void setI_with_num(int i_with_num) {
        this.i_with_num = i_with_num;
    }

    /**
     * These three counters default to 0 when unset, so an explicit zero and a missing value look
     * alike; nothing caps or validates them, negative values included.
     */
    private int i_consult_num;
    private int i_dating_num;
    private int i_with_num;

    public String getV_service_title() {
        return v_service_title;
    }

    public void setV_service_title(String v_service_title) {
        this.v_service_title = v_service_title;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
