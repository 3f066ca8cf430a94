/*
 * Serializable data holder for one product record, filled through plain setters and read through
 * matching getters, with no logic between them. Besides scalar fields it carries one nested
 * ServiceInfoBean and lists of nested ServiceBean, DoctorBean, PDeviceBean, HealthBean, PicBean
 * and PdictionaryBean entries. The list getters hand out the stored list itself, so a caller that
 * adds to a returned list changes this product, and the list setters keep the caller's reference
 * rather than copying it. Price and count values come in two types: p_price is a double and
 * p_sales an int, while n_price and i_sales_num are Strings, and nothing here converts between
 * them.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Default Java serialization writes every non-transient field, including serviceInfo and every
 * list element, so each nested element class must itself be Serializable or writing throws
 * NotSerializableException.
 */
public class Products implements Serializable {
    /**
     * Fixed at 1L; changing it makes streams written with the current value fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private int p_id;
    /**
     * Starts as an empty list, so getsList never returns null unless setsList was passed null;
     * doctorList, dList and hList are initialized the same way.
     */
    private ArrayList<ServiceBean> sList = new ArrayList<ServiceBean>();
    private String p_name;
    private String p_imgurl;
    /**
     * 价格
     */
    private double p_price;
    /**
     * 商品销量
     */
    private int p_sales;
    /**
     * Left null until setServiceInfo is called; unlike the lists it has no default instance, so
     * readers must null-check it.
     */
    private ServiceInfoBean serviceInfo;

    private ArrayList<DoctorBean> doctorList = new ArrayList<DoctorBean>();

    private ArrayList<PDeviceBean> dList = new ArrayList<PDeviceBean>();
    private ArrayList<HealthBean> hList = new ArrayList<HealthBean>();

    public int getP_id() {
        return p_id;
    }

    public void setP_id(int p_id) {
        this.p_id = p_id;
    }

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public String getP_imgurl() {
        return p_imgurl;
    }

    public void setP_imgurl(String p_imgurl) {
        this.p_imgurl = p_imgurl;
    }

    public double getP_price() {
        return p_price;
    }

    public void setP_price(double p_price) {
        this.p_price = p_price;
    }

    public int getP_sales() {
        return p_sales;
    }

    public void setP_sales(int p_sales) {
        this.p_sales = p_sales;
    }

    public ServiceInfoBean getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfoBean serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    /**
     * Returns the live list rather than a copy; changes made by the caller show up in this object
     * and in anything that later serializes it.
     */
    public ArrayList<DoctorBean> getDoctorList() {
        return doctorList;
    }

    /**
     * Stores the given reference as-is, so the caller and this product share one list afterwards;
     * passing null makes getDoctorList return null.
     */
    public void setDoctorList(ArrayList<DoctorBean> doctorList) {
        this.doctorList = doctorList;
    }

    public ArrayList<PDeviceBean> getdList() {
        return dList;
    }

    public void setdList(ArrayList<PDeviceBean> dList) {
        this.dList = dList;
    }

    public ArrayList<HealthBean> gethList() {
        return hList;
    }

    public void sethList(ArrayList<HealthBean> hList) {
        this.hList = hList;
    }

    /**
     * Like every primitive field here, this defaults to 0 when never set, so an explicit 0 and a
     * missing value look the same to readers.
     */
    private int i_sale_online;


    public int getI_sale_online() {
        return i_sale_online;
    }

    public void setI_sale_online(int i_sale_online) {
        this.i_sale_online = i_sale_online;
    }

    /**
     * v_cooper_id is an int here while ServiceBean holds its v_cooper_id as a String, so matching
     * the two requires a conversion on one side.
     */
    private int v_cooper_id;
    private String v_service_desc;
    private String v_other_desc;
    private String v_price_demo;

    public int getV_cooper_id() {
        return v_cooper_id;
    }

    public void setV_cooper_id(int v_cooper_id) {
        this.v_cooper_id = v_cooper_id;
    }

    public String getV_service_desc() {
        return v_service_desc;
    }

    public void setV_service_desc(String v_service_desc) {
        this.v_service_desc = v_service_desc;
    }

    public String getV_other_desc() {
        return v_other_desc;
    }

    public void setV_other_desc(String v_other_desc) {
        this.v_other_desc = v_other_desc;
    }

    public String getV_price_demo() {
        return v_price_demo;
    }

    public void setV_price_demo(String v_price_demo) {
        this.v_price_demo = v_price_demo;
    }

    private int i_store_num;
    private int i_status;
    /**
     * d_date, d_beg_date and d_end_date are longs, not Strings as in ServiceInfoBean; this class
     * fixes no unit for them and no check keeps d_beg_date at or before d_end_date.
     */
    private long d_date;
    private int i_is_active;
    private int i_is_send;
    private String v_man;
    private int i_sale_doctor;
    private int i_app_pub;
    private int i_renlevel_pub;
    /**
     * i_limite_num is an int, while i_nofriend_limite_num further down is a String, so the two
     * cannot be compared without parsing.
     */
    private int i_limite_num;
    private int i_day;
    private long d_beg_date;
    private long d_end_date;
    private int i_is_fare;
    /**
     * fare_price is a double like p_price; doubles cannot hold most decimal fractions exactly, so
     * 0.1 + 0.2 gives 0.30000000000000004, and sums of these values may need rounding before
     * display.
     */
    private double fare_price;
    private String v_distribution_service;
    private String v_warranty;
    private String v_supplier;

    public int getI_store_num() {
        return i_store_num;
    }

    public void setI_store_num(int i_store_num) {
        this.i_store_num = i_store_num;
    }

    public int getI_status() {
        return i_status;
    }

    public void setI_status(int i_status) {
        this.i_status = i_status;
    }

    public long getD_date() {
        return d_date;
    }

    public void setD_date(long d_date) {
        this.d_date = d_date;
    }

    public int getI_is_active() {
        return i_is_active;
    }

    public void setI_is_active(int i_is_active) {
        this.i_is_active = i_is_active;
    }

    public int getI_is_send() {
        return i_is_send;
    }

    public void setI_is_send(int i_is_send) {
        this.i_is_send = i_is_send;
    }

    public String getV_man() {
        return v_man;
    }

    public void setV_man(String v_man) {
        this.v_man = v_man;
    }

    public int getI_sale_doctor() {
        return i_sale_doctor;
    }

    public void setI_sale_doctor(int i_sale_doctor) {
        this.i_sale_doctor = i_sale_doctor;
    }

    public int getI_app_pub() {
        return i_app_pub;
    }

    public void setI_app_pub(int i_app_pub) {
        this.i_app_pub = i_app_pub;
    }

    public int getI_renlevel_pub() {
        return i_renlevel_pub;
    }

    public void setI_renlevel_pub(int i_renlevel_pub) {
        this.i_renlevel_pub = i_renlevel_pub;
    }

    public int getI_limite_num() {
        return i_limite_num;
    }

    public void setI_limite_num(int i_limite_num) {
        this.i_limite_num = i_limite_num;
    }

    public int getI_day() {
        return i_day;
    }

    public void setI_day(int i_day) {
        this.i_day = i_day;
    }

    public long getD_beg_date() {
        return d_beg_date;
    }

    public void setD_beg_date(long d_beg_date) {
        this.d_beg_date = d_beg_date;
    }

    public long getD_end_date() {
        return d_end_date;
    }

    public void setD_end_date(long d_end_date) {
        this.d_end_date = d_end_date;
    }

    public int getI_is_fare() {
        return i_is_fare;
    }

    public void setI_is_fare(int i_is_fare) {
        this.i_is_fare = i_is_fare;
    }

    public double getFare_price() {
        return fare_price;
    }

    public void setFare_price(double fare_price) {
        this.fare_price = fare_price;
    }

    public String getV_distribution_service() {
        return v_distribution_service;
    }

    public void setV_distribution_service(String v_distribution_service) {
        this.v_distribution_service = v_distribution_service;
    }

    public String getV_warranty() {
        return v_warranty;
    }

    public void setV_warranty(String v_warranty) {
        this.v_warranty = v_warranty;
    }

    public String getV_supplier() {
        return v_supplier;
    }

    public void setV_supplier(String v_supplier) {
        this.v_supplier = v_supplier;
    }

    public ArrayList<ServiceBean> getsList() {
        return sList;
    }

    public void setsList(ArrayList<ServiceBean> sList) {
        this.sList = sList;
    }

    /**
     * pList is declared below this accessor but is initialized to an empty list at construction,
     * before any getter can run, so this returns null only after setpList was given null.
     */
    public ArrayList<PicBean> getpList() {
        return pList;
    }

    public void setpList(ArrayList<PicBean> pList) {
        this.pList = pList;
    }

    private ArrayList<PicBean> pList = new ArrayList<PicBean>();

    public String getP_info() {
        return p_info;
    }

    public void setP_info(String p_info) {
        this.p_info = p_info;
    }

    private String p_info;

    public int getI_product_type() {
        return i_product_type;
    }

    public void setI_product_type(int i_product_type) {
        this.i_product_type = i_product_type;
    }

    /**
     * Static accessor for the serialization constant; it reads no instance state and returns 1 for
     * this class.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    private int i_product_type;

    /**
     * Held as a String, so no numeric range or format is enforced; callers that need a number must
     * parse it themselves.
     */
    public String getI_nofriend_limite_num() {
        return i_nofriend_limite_num;
    }

    public void setI_nofriend_limite_num(String i_nofriend_limite_num) {
        this.i_nofriend_limite_num = i_nofriend_limite_num;
    }

    private String i_nofriend_limite_num;

    /**
     * Unlike the other lists, pdlist has no initializer, so this returns null until setPdlist has
     * been called.
     */
    public ArrayList<PdictionaryBean> getPdlist() {
        return pdlist;
    }

    public void setPdlist(ArrayList<PdictionaryBean> pdlist) {
        this.pdlist = pdlist;
    }

    private ArrayList<PdictionaryBean> pdlist;

    private String v_product_name;

    public String getV_product_name() {
        return v_product_name;
    }

    public void setV_product_name(String v_product_name) {
        this.v_product_name = v_product_name;
    }

    /**
     * i_sales_num is a String and is not derived from the int p_sales; setting one leaves the
     * other unchanged.
     */
    public String getI_sales_num() {
        return i_sales_num;
    }

    public void setI_sales_num(String i_sales_num) {
        this.i_sales_num = i_sales_num;
    }

    public String getI_family_permission() {
        return i_family_permission;
    }

    public void setI_family_permission(String i_family_permission) {
        this.i_family_permission = i_family_permission;
    }

    private String i_sales_num;
    private String i_family_permission;

    public String getV_service_type() {
        return v_service_type;
    }

    public void setV_service_type(String v_service_type) {
        this.v_service_type = v_service_type;
    }

    public String getV_main_pic() {
        return v_main_pic;
    }

    public void setV_main_pic(String v_main_pic) {
        this.v_main_pic = v_main_pic;
    }

    public String getV_content() {
        return v_content;
    }

    public void setV_content(String v_content) {
        this.v_content = v_content;
    }

    public String getV_doc_office() {
        return v_doc_office;
    }

    public void setV_doc_office(String v_doc_office) {
        this.v_doc_office = v_doc_office;
    }

    private String v_service_type;
    private String v_main_pic;
    private String v_content;
    private String v_doc_office;

    public String getI_bus_permission() {
        return i_bus_permission;
    }

    public void setI_bus_permission(String i_bus_permission) {
        this.i_bus_permission = i_bus_permission;
    }

    private String i_bus_permission;

    public String getV_product_id() {
        return v_product_id;
    }

    public void setV_product_id(String v_product_id) {
        this.v_product_id = v_product_id;
    }

    private String v_product_id;

    /**
     * n_price is a String kept apart from the double p_price; neither setter updates the other.
     */
    public String getN_price() {
        return n_price;
    }

    public void setN_price(String n_price) {
        this.n_price = n_price;
    }

    private String n_price;


    public String getV_crowd() {
        return v_crowd;
    }

    public void setV_crowd(String v_crowd) {
        this.v_crowd = v_crowd;
    }

    public String getV_doctor_id() {
        return v_doctor_id;
    }

    public void setV_doctor_id(String v_doctor_id) {
        this.v_doctor_id = v_doctor_id;
    }

    private String v_crowd;
    private String v_doctor_id;

    /**
     * Stored as a String; any value, null or empty included, is accepted without checks.
     */
    public String getI_recommend() {
        return i_recommend;
    }

    public void setI_recommend(String i_recommend) {
        this.i_recommend = i_recommend;
    }

    private String i_recommend;
    private String v_face_type;

    public String getV_face_type() {
        return v_face_type;
    }

    public void setV_face_type(String v_face_type) {
        this.v_face_type = v_face_type;
    }


}
