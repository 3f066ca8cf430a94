/*
 * Holds one column entry as String fields with getters and setters, and, unlike the other beans
 * here, does not implement Serializable.
 */
package com.brivovo.renlevel.bean;

public class Find_LanMuBean {

    // 健康社区栏目
    private String d_create_date ; // 创建时间
    /**
     * Sort key stored as text, so ordering by the raw string puts "10" before "9"; parse it to an
     * int for numeric order.
     */
    private   String i_sort; // 排序
    private String i_show_on_top; // 是否展示首页（0否1是）
    private String v_type_name ; // 分类名称
    private String  i_seqid; // 栏目id

    public String getI_seqid() {
        return i_seqid;
    }

    public void setI_seqid(String i_seqid) {
        this.i_seqid = i_seqid;
    }



    public String getV_type_name() {
        return v_type_name;
    }

    public void setV_type_name(String v_type_name) {
        this.v_type_name = v_type_name;
    }

    public String getD_create_date() {
        return d_create_date;
    }
    public void setD_create_date(String d_create_date) {
        this.d_create_date = d_create_date;
    }
    public String getI_sort() {
        return i_sort;
    }
    public void setI_sort(String i_sort) {
        this.i_sort = i_sort;
    }
    public String getI_show_on_top() {
        return i_show_on_top;
    }
    public void setI_show_on_top(String i_show_on_top) {
        this.i_show_on_top = i_show_on_top;
    }




}
