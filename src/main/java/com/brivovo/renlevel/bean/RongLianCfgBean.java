/*
 * Serializable record of eleven String fields, v_seqid through v_parent_id, with plain getters and
 * setters and no logic, so every getter returns exactly what was last set, or null when nothing
 * was.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

public class RongLianCfgBean implements Serializable {

    /**
     * Changing this constant makes instances serialized with the current value unreadable through
     * ObjectInputStream.
     */
    private static final long serialVersionUID = -4177750279226038773L;

    private String v_seqid;
    private String v_dic_code;
    private String v_dic_type_desc;
    private String v_dic_desc;
    private String v_table;
    private String v_column;
    private String v_creatman;
    /**
     * d_createdate and d_closetime are plain Strings, so no date format is enforced; comparing
     * them as Strings orders by characters, not by time, so ordering them needs parsing first.
     */
    private String d_createdate;
    private String d_closetime;
    /**
     * i_display is a String, not an int, so any check on it must compare text with equals, since
     * == on Strings compares references.
     */
    private String i_display;
    private String v_parent_id;

    public String getV_dic_desc() {
        return v_dic_desc;
    }

    public void setV_dic_desc(String v_dic_desc) {
        this.v_dic_desc = v_dic_desc;
    }

    public String getD_createdate() {
        return d_createdate;
    }

    public void setD_createdate(String d_createdate) {
        this.d_createdate = d_createdate;
    }

    public String getV_column() {
        return v_column;
    }

    public void setV_column(String v_column) {
        this.v_column = v_column;
    }

    public String getV_creatman() {
        return v_creatman;
    }

    public void setV_creatman(String v_creatman) {
        this.v_creatman = v_creatman;
    }

    public String getV_dic_code() {
        return v_dic_code;
    }

    public void setV_dic_code(String v_dic_code) {
        this.v_dic_code = v_dic_code;
    }

    public String getV_dic_type_desc() {
        return v_dic_type_desc;
    }

    public void setV_dic_type_desc(String v_dic_type_desc) {
        this.v_dic_type_desc = v_dic_type_desc;
    }

    public String getV_parent_id() {
        return v_parent_id;
    }

    public void setV_parent_id(String v_parent_id) {
        this.v_parent_id = v_parent_id;
    }

    public String getV_seqid() {
        return v_seqid;
    }

    public void setV_seqid(String v_seqid) {
        this.v_seqid = v_seqid;
    }

    public String getV_table() {
        return v_table;
    }

    public void setV_table(String v_table) {
        this.v_table = v_table;
    }

    public String getD_closetime() {
        return d_closetime;
    }

    public void setD_closetime(String d_closetime) {
        this.d_closetime = d_closetime;
    }

    public String getI_display() {
        return i_display;
    }

    public void setI_display(String i_display) {
        this.i_display = i_display;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
