/*
 * Carries one device record as a serializable set of String fields plus a list of
 * DeviceBDfamilyBean entries, each with a plain getter and setter. Callers fill it through the
 * setters and read it back through the getters. No accessor checks or converts a value, so coded
 * fields such as status, unit and request way stay text and are compared as strings, for example
 * "1" rather than 1. The family list starts empty, so a fresh instance returns a list, not null,
 * from its getter until null is set.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceBean implements Serializable {
    //用户设备
    private static final long serialVersionUID = -5750227359700622516L;
    private String v_seq_id;   //设备关联id
    private String v_device_id;   //设备编号id
    private String v_userid;   //    用户id
    private String d_active_date;      //激活时间
    private String v_device_sn;    //--设备sn号
    private String v_device_type_id;    // 设备dtypeid
    private String v_device_name;    //设备名称
    private String v_device_desc;    //设备描述
    private String v_main_pic;    //--主图
    private String v_device_shop;    //--店名
    private String v_sn_code;    //--SN条码
    private String v_sn_pic;    //--SN条码图片
    private String v_create_man;    //--建档医生id
    private String d_date;    //--建档时间
    private String i_status;    //--状态,1-正常2-未知
    private String v_unit;  //单位 日：d 周：w 月：m
    private String v_request_way;  //请求方式: 1-请求前端接口，2-调用设备提供的接口

    //设备包含的家庭成员
    private ArrayList<DeviceBDfamilyBean> deviceBDfamilys=new ArrayList<>();

    public String getV_seq_id() { return v_seq_id; }

    public void setV_seq_id(String v_seq_id) { this.v_seq_id= v_seq_id; }

    public String getV_device_id() {
        return v_device_id;
    }

    public void setV_device_id(String v_device_id) {
        this.v_device_id = v_device_id;
    }

    public String getV_userid() {
        return v_userid;
    }

    public void setV_userid(String v_userid) {
        this.v_userid = v_userid;
    }

    public String getD_active_date() {
        return d_active_date;
    }

    public void setD_active_date(String d_active_date) {
        this.d_active_date = d_active_date;
    }

    public String getV_device_sn() {
        return v_device_sn;
    }

    public void setV_device_sn(String v_device_sn) {
        this.v_device_sn = v_device_sn;
    }

    public String getV_device_type_id() {
        return v_device_type_id;
    }

    public void setV_device_type_id(String v_device_type_id) {
        this.v_device_type_id = v_device_type_id;
    }

    public String getV_device_name() {
        return v_device_name;
    }

    public void setV_device_name(String v_device_name) {
        this.v_device_name = v_device_name;
    }

    public String getV_device_desc() {
        return v_device_desc;
    }

    public void setV_device_desc(String v_device_desc) {
        this.v_device_desc = v_device_desc;
    }

    public String getV_main_pic() {
        return v_main_pic;
    }

    public void setV_main_pic(String v_main_pic) {
        this.v_main_pic = v_main_pic;
    }

    public String getV_device_shop() {
        return v_device_shop;
    }

    public void setV_device_shop(String v_device_shop) {
        this.v_device_shop = v_device_shop;
    }

    public String getV_sn_code() {
        return v_sn_code;
    }

    public void setV_sn_code(String v_sn_code) {
        this.v_sn_code = v_sn_code;
    }

    public String getV_sn_pic() {
        return v_sn_pic;
    }

    public void setV_sn_pic(String v_sn_pic) {
        this.v_sn_pic = v_sn_pic;
    }

    public String getV_create_man() {
        return v_create_man;
    }

    public void setV_create_man(String v_create_man) {
        this.v_create_man = v_create_man;
    }

    public String getD_date() {
        return d_date;
    }

    public void setD_date(String d_date) {
        this.d_date = d_date;
    }

    /**
     * Returns the raw text with no default, so it is null until setI_status is called, and callers
     * must check for that before comparing.
     */
    public String getI_status() {
        return i_status;
    }

    public void setI_status(String i_status) {
        this.i_status = i_status;
    }

    public String getV_unit() {
        return v_unit;
    }

    public void setV_unit(String v_unit) {
        this.v_unit = v_unit;
    }

    public String getV_request_way() {
        return v_request_way;
    }

    public void setV_request_way(String v_request_way) {
        this.v_request_way = v_request_way;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this bean's contents directly.
     */
    public ArrayList<DeviceBDfamilyBean> getDeviceBDfamilys() {
        return deviceBDfamilys;
    }

    /**
     * Stores the caller's list reference as is; later changes through either reference show in
     * both, and passing null makes the getter return null.
     */
    public void setDeviceBDfamilys(ArrayList<DeviceBDfamilyBean> deviceBDfamilys) {
        this.deviceBDfamilys = deviceBDfamilys;
    }

    /**
     * Static accessor for the serialization constant; it needs no instance and always returns the
     * same value.
     */
    public static long getSerialversionuid() { return serialVersionUID; }


}
