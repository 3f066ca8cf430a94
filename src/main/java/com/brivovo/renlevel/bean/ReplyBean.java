/*
 * Serializable holder for one reply record whose fields are all Strings, ids, dates and type codes
 * included. Its one piece of logic is in setV_reply_content, which passes the incoming text
 * through Base64Util.decodeBase64 and keeps the decoded form when that yields non-empty text;
 * setContent writes the same field without decoding. The remaining accessors store and return
 * values unchanged.
 */
package com.brivovo.renlevel.bean;

import com.brivovo.renlevel.util.Base64Util;

import java.io.Serializable;

public class ReplyBean implements Serializable {
    /**
     * Changing this constant breaks deserialization of streams written with the current value.
     */
    private static final long serialVersionUID = 260979166196072545L;

    private String v_reply_id;

    private String v_consult_id;

    private String i_reply_type;

    private String i_reply_way;

    private String v_file;

    private String v_repler_id;

    /**
     * Holds either decoded text or the raw input, depending on which setter ran and what decoding
     * produced; the getter cannot tell which.
     */
    private String v_reply_content;

    private String d_create_date;

    private String d_beg_time;

    private String d_end_time;

    private String i_audit_status;

    private String d_pic;

    private String image;

    private String desc1;

    private String desc2;

    private String name;

    private String object_id;

    private String re_end;

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc2() {
        return desc2;
    }

    public void setDesc2(String desc2) {
        this.desc2 = desc2;
    }

    public String getDesc1() {
        return desc1;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
    public String getD_pic() {
        return d_pic;
    }

    public void setD_pic(String d_pic) {
        this.d_pic = d_pic;
    }

    public String getV_reply_id() {
        return v_reply_id;
    }

    public void setV_reply_id(String v_reply_id) {
        this.v_reply_id = v_reply_id;
    }

    public String getV_consult_id() {
        return v_consult_id;
    }

    public void setV_consult_id(String v_consult_id) {
        this.v_consult_id = v_consult_id;
    }

    public String getI_reply_type() {
        return i_reply_type;
    }

    public void setI_reply_type(String i_reply_type) {
        this.i_reply_type = i_reply_type;
    }

    public String getI_reply_way() {
        return i_reply_way;
    }

    public void setI_reply_way(String i_reply_way) {
        this.i_reply_way = i_reply_way;
    }

    public String getV_repler_id() {
        return v_repler_id;
    }

    public void setV_repler_id(String v_repler_id) {
        this.v_repler_id = v_repler_id;
    }

    public String getV_reply_content() {
        return v_reply_content;
    }

    /**
     * Falls back to the raw argument when decodeBase64 returns null or an empty string, and
     * otherwise stores the decoded result; for example, input A whose decoding yields non-empty
     * text B stores B, while input A whose decoding yields "" stores A, so the field is never left
     * at its previous value.
     */
    public void setV_reply_content(String v_reply_content) {
        String temp = Base64Util.decodeBase64(v_reply_content);
        if (temp == null || temp.length() == 0) {
            this.v_reply_content = v_reply_content;
        } else {
            this.v_reply_content = temp;
        }
    }
    /**
     * Bypasses decoding and stores the argument unchanged, for content that is already plain text;
     * choosing between this and setV_reply_content decides whether decoding is attempted.
     */
    public void setContent(String content) {
        this.v_reply_content = content;
    }

    public String getD_create_date() {
        return d_create_date;
    }

    public void setD_create_date(String d_create_date) {
        this.d_create_date = d_create_date;
    }

    public String getD_beg_time() {
        return d_beg_time;
    }

    public void setD_beg_time(String d_beg_time) {
        this.d_beg_time = d_beg_time;
    }

    public String getD_end_time() {
        return d_end_time;
    }

    public void setD_end_time(String d_end_time) {
        this.d_end_time = d_end_time;
    }

    public String getI_audit_status() {
        return i_audit_status;
    }

    public void setI_audit_status(String i_audit_status) {
        this.i_audit_status = i_audit_status;
    }

    public String getV_file() {
        return v_file;
    }

    public void setV_file(String v_file) {
        this.v_file = v_file;
    }

    public String getRe_end() {
        return re_end;
    }

    public void setRe_end(String re_end) {
        this.re_end = re_end;
    }

    /**
     * Static accessor returning the serialization constant; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
