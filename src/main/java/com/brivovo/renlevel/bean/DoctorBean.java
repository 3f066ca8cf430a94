/*
 * Holds one doctor's profile, service options, account data and related orders and products as a
 * serializable bean, filled through setters and read back through getters. Each field has a plain
 * getter and setter that store or return the value unchanged, with no validation or conversion.
 * Flags and counts held as String must therefore be compared or parsed by callers, for example
 * i_status against "1" for online. Only a few fields have values before any setter runs: orderList
 * is an empty list, typeFlag is "1", and the int fields start at 0; the rest, including pList,
 * start as null.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so Java serialization writes every non-transient instance field, including the
 * Order and Products lists; that succeeds only when their elements are serializable too, and the
 * v_rl account and chat passwords are written along with the rest.
 */
public class DoctorBean implements Serializable {

    // 医生

    private static final long serialVersionUID = -2420096984652486145L;

    /**
     * Price kept as text, not a number, so any sum or comparison needs parsing by the caller, and
     * an empty or null value has no numeric meaning here.
     */
    private String n_price;
    /**
     * Unlike the other ids in this bean, which are Strings, this is an int that defaults to 0
     * until set, so 0 cannot be told apart from a missing id.
     */
    private int v_doctor_id;
    /**
     * A String here while HealthBean keeps its product id as an int, so moving a value between the
     * two needs conversion.
     */
    private String v_product_id;
    private String v_doctor_type; // 医生类型
    private String v_real_name; // 真实姓名
    private String v_office; // 科室id
    private String v_office_name; // 科室名称
    private String v_title; // 职称 id
    private String v_title_name; // 职称 名称
    private String v_inturce; // 参加工作时间
    private String v_demo;
    private String v_card_pic; // 图片路径
    private String v_accreditation; // 是否认证
    private String v_card_no; // 卡号
    private String v_card_type; // 卡类型
    private String v_phone;
    private String v_desc;
    private String v_allow_card;
    private String v_intro;
    private String v_mainphoto;
    /**
     * Starts with a capital letter, unlike the other fields; setIsfriend relies on that case
     * difference to assign it without this.
     */
    private String Isfriend; // 是否 是好友
    private String dtingnum; // 是否 允许非好友预约 0表示允许

    private String v_ord_id; // 订单审核 需要
    private String v_reason; // 拒绝理由 （订单审核 需要）
    private String i_result; // 执业 最后审核结果 (1 通过)
    private String v_dept; // 科室名称 不是id
    private String v_unit_phone; // 单位电话
    private String v_photo; // 订单审核 需要传头像
    /**
     * Dates are Strings, so their format is whatever the setter was given, and ordering them as
     * text is only chronological if every value uses one fixed-width, year-first layout.
     */
    private String d_birthday;

    private String i_status; // 在线状态： 0不在线 1在线
    private String i_online_status; // 是否开通视频 服务。
    private String i_login_status;
    /**
     * A count stored as a String, so adding to it or testing it for zero requires Integer parsing,
     * which throws on null or non-digit text.
     */
    private String i_black_num; // 该医生已拉黑用户的数量
    private String i_is_appointment; // 是否有 门诊 形式
    private String i_is_advice; // 是否有 图文 形式
    private String i_is_visit; // 是否有 上门 形式
    private String i_is_consult; // 是否有 咨询 形式
    private String i_is_outpatient; // 是否有 夜间门诊
    private String i_is_emergency; // 是否出诊 急诊

    private String v_org_name; // 图文咨询 和首页展示这个专家详情需要该字段 门诊等级
    private String d_accreditation_date; // 日期
    private String i_sex;

    /**
     * An int, so it starts at 0 rather than null; code testing for the end state compares against
     * 1, and an unset bean reads as a state other than end.
     */
    private int state; // 所有 1表示end
    /**
     * Created empty with the bean, so getOrderList returns a usable list even when no orders were
     * set; setOrderList replaces this list.
     */
    private ArrayList<Order> orderList = new ArrayList<Order>();
    /**
     * Plain int count starting at 0, not null, so an unset count and a real zero look the same.
     */
    private int historyCount; // 历史次数
    private String stateStr; // 陪诊专用
    /**
     * The four v_rl fields form two separate login pairs, one for the account and one for chat,
     * each set and read independently.
     */
    private String v_rl_acct; // 融联账号
    private String v_rl_acctpass; // 融联密码
    private String v_rl_voip; // 融联 聊天账号
    private String v_rl_voippass; // 融联 聊天密码
    private String v_isappend_friend;
    private String v_product_name; // 服务名
    /**
     * A limit held as text; this class only stores and returns it, so any enforcement happens
     * where it is read.
     */
    private String i_nofriend_limite_num;
    private String member_v_office_name; // 会员科室名称
    private String office_v_office_name; // 带教科室名称
    private String iscreator; // 是否是服务包创建者

    private String is_append_friend;
    private String his_consult_count; // 医生会诊标识
    private String his_dating_count; // 医生加好友标识

    /**
     * Defaults to "1", so a bean that never calls setTypeFlag counts as the picture-text kind;
     * callers switch to the clinic kind by setting "2".
     */
    private String typeFlag = "1"; // 咨询类型 图文1 门诊 2

    private String vip_content; // 专属医生服务包内容描述
    private String ismember; // 是否是专属服务包 用户
    private String i_level_name;
    private String service_desc; // 服务范围
    private String i_level; // 医生级别 1 表 预约专家不能点击

    private String v_office_unit; // 普通转诊科室 医院名称

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getV_doctor_id() {
        return v_doctor_id;
    }

    public void setV_doctor_id(int v_doctor_id) {
        this.v_doctor_id = v_doctor_id;
    }

    public String getV_doctor_type() {
        return v_doctor_type;
    }

    public void setV_doctor_type(String v_doctor_type) {
        this.v_doctor_type = v_doctor_type;
    }

    public String getV_real_name() {
        return v_real_name;
    }

    public void setV_real_name(String v_real_name) {
        this.v_real_name = v_real_name;
    }

    public String getV_card_no() {
        return v_card_no;
    }

    public void setV_card_no(String v_card_no) {
        this.v_card_no = v_card_no;
    }

    public String getV_ord_id() {
        return v_ord_id;
    }

    public void setV_ord_id(String v_ord_id) {
        this.v_ord_id = v_ord_id;
    }

    public String getV_dept() {
        return v_dept;
    }

    public void setV_dept(String v_dept) {
        this.v_dept = v_dept;
    }

    public String getV_unit_phone() {
        return v_unit_phone;
    }

    public void setV_unit_phone(String v_unit_phone) {
        this.v_unit_phone = v_unit_phone;
    }

    public String getV_photo() {
        return v_photo;
    }

    public void setV_photo(String v_photo) {
        this.v_photo = v_photo;
    }

    public String getD_birthday() {
        return d_birthday;
    }

    public void setD_birthday(String d_birthday) {
        this.d_birthday = d_birthday;
    }

    public String getV_office() {
        return v_office;
    }

    public void setV_office(String v_office) {
        this.v_office = v_office;
    }

    public String getV_title() {
        return v_title;
    }

    public void setV_title(String v_title) {
        this.v_title = v_title;
    }

    public String getV_inturce() {
        return v_inturce;
    }

    public void setV_inturce(String v_inturce) {
        this.v_inturce = v_inturce;
    }

    public String getV_demo() {
        return v_demo;
    }

    public void setV_demo(String v_demo) {
        this.v_demo = v_demo;
    }

    public String getV_card_pic() {
        return v_card_pic;
    }

    public void setV_card_pic(String v_card_pic) {
        this.v_card_pic = v_card_pic;
    }

    public String getV_accreditation() {
        return v_accreditation;
    }

    public void setV_accreditation(String v_accreditation) {
        this.v_accreditation = v_accreditation;
    }

    public String getV_card_type() {
        return v_card_type;
    }

    public void setV_card_type(String v_card_type) {
        this.v_card_type = v_card_type;
    }

    /**
     * Returns the text value, so checks must use equals with "1" rather than a numeric comparison;
     * null means it was never set.
     */
    public String getI_status() {
        return i_status;
    }

    public void setI_status(String i_status) {
        this.i_status = i_status;
    }

    public String getI_online_status() {
        return i_online_status;
    }

    public void setI_online_status(String i_online_status) {
        this.i_online_status = i_online_status;
    }

    public String getI_black_num() {
        return i_black_num;
    }

    public void setI_black_num(String i_black_num) {
        this.i_black_num = i_black_num;
    }

    public String getI_is_appointment() {
        return i_is_appointment;
    }

    public void setI_is_appointment(String i_is_appointment) {
        this.i_is_appointment = i_is_appointment;
    }

    public String getI_is_advice() {
        return i_is_advice;
    }

    public void setI_is_advice(String i_is_advice) {
        this.i_is_advice = i_is_advice;
    }

    public String getI_is_visit() {
        return i_is_visit;
    }

    public void setI_is_visit(String i_is_visit) {
        this.i_is_visit = i_is_visit;
    }

    /**
     * Returns text, so the non-clickable check compares with "1" as a string.
     */
    public String getI_level() {
        return i_level;
    }

    public void setI_level(String i_level) {
        this.i_level = i_level;
    }

    public String getI_sex() {
        return i_sex;
    }

    public void setI_sex(String i_sex) {
        this.i_sex = i_sex;
    }

    public String getD_accreditation_date() {
        return d_accreditation_date;
    }

    public void setD_accreditation_date(String d_accreditation_date) {
        this.d_accreditation_date = d_accreditation_date;
    }

    public String getI_is_consult() {
        return i_is_consult;
    }

    public void setI_is_consult(String i_is_consult) {
        this.i_is_consult = i_is_consult;
    }

    public String getI_is_outpatient() {
        return i_is_outpatient;
    }

    public void setI_is_outpatient(String i_is_outpatient) {
        this.i_is_outpatient = i_is_outpatient;
    }

    public String getI_is_emergency() {
        return i_is_emergency;
    }

    public void setI_is_emergency(String i_is_emergency) {
        this.i_is_emergency = i_is_emergency;
    }

    public String getV_org_name() {
        return v_org_name;
    }

    public void setV_org_name(String v_org_name) {
        this.v_org_name = v_org_name;
    }

    public String getV_phone() {
        return v_phone;
    }

    public void setV_phone(String v_phone) {
        this.v_phone = v_phone;
    }

    public String getV_desc() {
        return v_desc;
    }

    public void setV_desc(String v_desc) {
        this.v_desc = v_desc;
    }

    public String getV_allow_card() {
        return v_allow_card;
    }

    public void setV_allow_card(String v_allow_card) {
        this.v_allow_card = v_allow_card;
    }

    public String getV_intro() {
        return v_intro;
    }

    public void setV_intro(String v_intro) {
        this.v_intro = v_intro;
    }

    public String getV_mainphoto() {
        return v_mainphoto;
    }

    public void setV_mainphoto(String v_mainphoto) {
        this.v_mainphoto = v_mainphoto;
    }

    /**
     * Returns null until setpList has been called, because pList, unlike orderList, has no
     * initializer; callers must check before iterating.
     */
    public ArrayList<Products> getpList() {
        return pList;
    }

    /**
     * Stores the given list reference as is, so later changes made by the caller show through this
     * bean.
     */
    public void setpList(ArrayList<Products> pList) {
        this.pList = pList;
    }

    /**
     * Declared after its accessors, which makes no difference in Java: field position does not
     * affect access, and the field still starts as null.
     */
    private ArrayList<Products> pList;

    public String getStateStr() {
        return stateStr;
    }

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
    }

    public int getHistoryCount() {
        return historyCount;
    }

    public void setHistoryCount(int historyCount) {
        this.historyCount = historyCount;
    }

    /**
     * Static accessor for the serialization constant, usable without an instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getV_office_name() {
        return v_office_name;
    }

    public void setV_office_name(String v_office_name) {
        this.v_office_name = v_office_name;
    }

    public String getV_title_name() {
        return v_title_name;
    }

    public void setV_title_name(String v_title_name) {
        this.v_title_name = v_title_name;
    }

    public String getV_rl_acct() {
        return v_rl_acct;
    }

    public void setV_rl_acct(String v_rl_acct) {
        this.v_rl_acct = v_rl_acct;
    }

    public String getV_rl_acctpass() {
        return v_rl_acctpass;
    }

    public void setV_rl_acctpass(String v_rl_acctpass) {
        this.v_rl_acctpass = v_rl_acctpass;
    }

    public String getV_rl_voip() {
        return v_rl_voip;
    }

    public void setV_rl_voip(String v_rl_voip) {
        this.v_rl_voip = v_rl_voip;
    }

    public String getV_rl_voippass() {
        return v_rl_voippass;
    }

    public void setV_rl_voippass(String v_rl_voippass) {
        this.v_rl_voippass = v_rl_voippass;
    }

    public String getV_isappend_friend() {
        return v_isappend_friend;
    }

    public void setV_isappend_friend(String v_isappend_friend) {
        this.v_isappend_friend = v_isappend_friend;
    }

    public String getIs_append_friend() {
        return is_append_friend;
    }

    public void setIs_append_friend(String is_append_friend) {
        this.is_append_friend = is_append_friend;
    }

    /**
     * Not null for a fresh bean because of the "1" default, but setTypeFlag(null) removes that
     * guarantee.
     */
    public String getTypeFlag() {
        return typeFlag;
    }

    /**
     * Accepts any text; nothing restricts it to the two documented values.
     */
    public void setTypeFlag(String typeFlag) {
        this.typeFlag = typeFlag;
    }

    public String getI_result() {
        return i_result;
    }


    public void setI_result(String i_result) {
        this.i_result = i_result;
    }

    public String getV_reason() {
        return v_reason;
    }

    public void setV_reason(String v_reason) {
        this.v_reason = v_reason;
    }

    public String getI_login_status() {
        return i_login_status;
    }

    public void setI_login_status(String i_login_status) {
        this.i_login_status = i_login_status;
    }

    public String getV_office_unit() {
        return v_office_unit;
    }

    public void setV_office_unit(String v_office_unit) {
        this.v_office_unit = v_office_unit;
    }

    public String getDtingnum() {
        return dtingnum;
    }

    public void setDtingnum(String dtingnum) {
        this.dtingnum = dtingnum;
    }

    public String getIsfriend() {
        return Isfriend;
    }


    /**
     * The parameter is lowercase while the field starts with a capital, so the two names differ
     * and the plain assignment reaches the field.
     */
    public void setIsfriend(String isfriend) {
        Isfriend = isfriend;
    }


    public String getHis_consult_count() {
        return his_consult_count;
    }


    public void setHis_consult_count(String his_consult_count) {
        this.his_consult_count = his_consult_count;
    }


    public String getHis_dating_count() {
        return his_dating_count;
    }


    public void setHis_dating_count(String his_dating_count) {
        this.his_dating_count = his_dating_count;
    }


    /**
     * Returns the stored list itself, so callers adding orders change this bean; after
     * setOrderList(null) it returns null.
     */
    public ArrayList<Order> getOrderList() {
        return orderList;
    }


    /**
     * Replaces the initial empty list with the caller's reference instead of copying elements into
     * it.
     */
    public void setOrderList(ArrayList<Order> orderList) {
        this.orderList = orderList;
    }


    public String getV_product_name() {
        return v_product_name;
    }

    public String getI_nofriend_limite_num() {
        return i_nofriend_limite_num;
    }

    public void setI_nofriend_limite_num(String i_nofriend_limite_num) {
        this.i_nofriend_limite_num = i_nofriend_limite_num;
    }

    public void setV_product_name(String v_product_name) {
        this.v_product_name = v_product_name;
    }

    public String getN_price() {
        return n_price;
    }

    public void setN_price(String n_price) {
        this.n_price = n_price;
    }

    public String getV_product_id() {
        return v_product_id;
    }

    public void setV_product_id(String v_product_id) {
        this.v_product_id = v_product_id;
    }

    public String getVip_content() {
        return vip_content;
    }

    public void setVip_content(String vip_content) {
        this.vip_content = vip_content;
    }

    public String getMember_v_office_name() {
        return member_v_office_name;
    }

    public void setMember_v_office_name(String member_v_office_name) {
        this.member_v_office_name = member_v_office_name;
    }

    public String getOffice_v_office_name() {
        return office_v_office_name;
    }

    public void setOffice_v_office_name(String office_v_office_name) {
        this.office_v_office_name = office_v_office_name;
    }

    public String getIscreator() {
        return iscreator;
    }

    public void setIscreator(String iscreator) {
        this.iscreator = iscreator;
    }

    public String getIsmember() {
        return ismember;
    }

    public void setIsmember(String ismember) {
        this.ismember = ismember;
    }

    public String getI_level_name() {
        return i_level_name;
    }



    public void setI_level_name(String i_level_name) {
        this.i_level_name = i_level_name;
    }


    public String getService_desc() {
        return service_desc;
    }


    public void setService_desc(String service_desc) {
        this.service_desc = service_desc;
    }
}
