/*
 * Serializable record of doctor, user and login identifiers, phone, password, code and two
 * timestamps, all held as private String fields.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

public class FriendBean implements Serializable {
    private static final long serialVersionUID = -3420058196214998653L;

    private String v_doctor_id; // 医生 编号
    private String v_user_id;
    private String v_phone;
    private String v_login_id; // 登陆 用户在平台的id
    private String v_login_type; // 登陆用户的类型 3患者，4家庭 5医生
    private String v_password;
    private String v_friend_id;
    private String v_code;
    private String d_reg_time; // 拉黑的自增 非好友 时间
    private String v_creat_date;

}
