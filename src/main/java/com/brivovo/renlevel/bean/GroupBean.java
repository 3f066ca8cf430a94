/*
 * Describes one group by id, name, type, creator phone and creation time, all Strings, and holds
 * its members as a list of UserBean. Every field has a plain getter and setter, and the bean is
 * serializable.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupBean implements Serializable {
    private static final long serialVersionUID = -7096154724363844259L;
    private String v_group_id;
    private String v_group_name;
    private String v_group_type;
    private String v_creat_phone;
    private String v_creat_date;

    public String getV_group_id() {
        return v_group_id;
    }

    public void setV_group_id(String v_group_id) {
        this.v_group_id = v_group_id;
    }

    public String getV_group_name() {
        return v_group_name;
    }

    public void setV_group_name(String v_group_name) {
        this.v_group_name = v_group_name;
    }

    public String getV_group_type() {
        return v_group_type;
    }

    public void setV_group_type(String v_group_type) {
        this.v_group_type = v_group_type;
    }

    public String getV_creat_phone() {
        return v_creat_phone;
    }

    public void setV_creat_phone(String v_creat_phone) {
        this.v_creat_phone = v_creat_phone;
    }

    public String getV_creat_date() {
        return v_creat_date;
    }

    public void setV_creat_date(String v_creat_date) {
        this.v_creat_date = v_creat_date;
    }

    /**
     * Returns the list itself; for a fresh bean it is the empty list created by the field
     * initializer, and it is not null unless setChilds(null) is called.
     */
    public ArrayList<UserBean> getChilds() {
        return childs;
    }

    public void setChilds(ArrayList<UserBean> childs) {
        this.childs = childs;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Declared last, yet initialised during construction like any field initializer, so the
     * accessors above always see the list once the bean exists.
     */
    private ArrayList<UserBean> childs = new ArrayList<UserBean>();
}
