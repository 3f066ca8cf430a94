/*
 * Groups a list of HealthyTipsBean and a list of HealthyTipsReplyBean under one date string. Both
 * lists are created empty, so their getters return non-null lists until a setter replaces them.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HealthyBean implements Serializable {

    private static final long serialVersionUID = 1722440919262854012L;
    private String d_date;
    private ArrayList<HealthyTipsBean> tips = new ArrayList<HealthyTipsBean>();

    public String getD_date() {
        return d_date;
    }

    public void setD_date(String d_date) {
        this.d_date = d_date;
    }

    public ArrayList<HealthyTipsBean> getTips() {
        return tips;
    }

    public void setTips(ArrayList<HealthyTipsBean> tips) {
        this.tips = tips;
    }

    /**
     * Returns the live list; the reply field is declared at the end of the class but is
     * initialised at construction just like tips.
     */
    public ArrayList<HealthyTipsReplyBean> getReply() {
        return reply;
    }

    public void setReply(ArrayList<HealthyTipsReplyBean> reply) {
        this.reply = reply;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    private ArrayList<HealthyTipsReplyBean> reply = new ArrayList<HealthyTipsReplyBean>();
}
