/*
 * Plain holder for three String values (a version number, an address and a data field) with
 * getters and setters; unlike the other beans it does not implement Serializable.
 */
package com.brivovo.renlevel.bean;

public class ApkInfo {
    private String vnumber;
    private String vaddress;
    private String data;
    public String getVnumber() {
        return vnumber;
    }
    public void setVnumber(String vnumber) {
        this.vnumber = vnumber;
    }
    public String getVaddress() {
        return vaddress;
    }
    public void setVaddress(String vaddress) {
        this.vaddress = vaddress;
    }
    public String getData() {
        return data;
    }
    public void setData(String data) {
        this.data = data;
    }
    
}
