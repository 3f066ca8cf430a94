/*
 * Serializable holder pairing a province id and name with a list of CityBean entries; the
 * accessors read and replace the fields directly, without copying.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceBean implements Serializable {

    private static final long serialVersionUID = 9065391132163761461L;

    private int v_province_id;
    private String v_province_name;
    /**
     * Starts empty, so getCity returns a non-null list until setCity stores null.
     */
    private ArrayList<CityBean> city = new ArrayList <>();

    public ProvinceBean() {
        super();
    }

    public ArrayList<CityBean> getCity() {
        return city;
    }

    public void setCity(ArrayList<CityBean> city) {
        this.city = city;
    }

    public int getV_province_id() {
        return v_province_id;
    }

    public void setV_province_id(int v_province_id) {
        this.v_province_id = v_province_id;
    }

    public String getV_province_name() {
        return v_province_name;
    }

    public void setV_province_name(String v_province_name) {
        this.v_province_name = v_province_name;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }


}
