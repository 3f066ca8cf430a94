/*
 * A chat message record that LitePal can persist through DataSupport and that can also be passed
 * around by Java serialization. The int constants give the allowed values for two fields: 1 to 6
 * for the message type held in cType, and 1 to 3 for the send status held in messageStatus. The
 * other fields hold the message text, timing, sender and receiver, package details, expert details
 * and read state, each exposed through a plain getter and setter. Only getIsAskFinished derives a
 * value, by parsing the stored content as JSON.
 */
package com.brivovo.renlevel.database;

import java.io.Serializable;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 聊天记录
 */
public class ChatInfoBean extends DataSupport implements Serializable {
    /**
     * A fixed value keeps already serialized instances readable after the class changes, as long
     * as the number itself is left unchanged.
     */
    private static final long serialVersionUID = -3114112418779623511L;

    /**
     *
     * @Fields MessageTypeText : 文字消息 类型
     */
    public static final int MessageTypeText = 1;
    /**
     *
     * @Fields MessageTypeVoice :语音消息 类型
     */
    public static final int MessageTypeVoice = 2;
    /**
     *
     * @Fields MessageTypeFile : 普通文件 类型
     */
    public static final int MessageTypeFile = 3;
    /**
     *
     * @Fields MessageTypeVoipFile : VoIP文件 类型
     */
    public static final int MessageTypeVoipFile = 4;
    /**
     *
     * @Fields MessageTypeTJ : 体检套餐类型
     */
    public static final int MessageTypeTJ = 5, MessageTypeTJ6 = 6;
    /**
     *
     * @Fields MessageStatusSending : 消息发送状态 发送中
     */
    public static final int MessageStatusSending = 1;
    /**
     *
     * @Fields MessageStatusSuccess : 消息发送状态 发送成功
     */
    public static final int MessageStatusSuccess = 2;
    /**
     *
     * @Fields MessageStatusFail : 消息发送状态 发送失败
     */
    public static final int MessageStatusFail = 3;


    /**
     *
     * @Fields msgId : 消息id
     */
    private String msgId;
    /**
     *
     * @Fields content :消息内容
     */
    private String content;
    /**
     *
     * @Fields time :发送时间
     */
    private String time;
    /**
     *
     * @Fields cId :项目id
     */
    private String cId;
    /**
     *
     * @Fields cType :消息类型
     */
    private int cType = MessageTypeText;

    private String userdata;
    /**
     *
     * @Fields tj_name :套餐标题
     */
    private String tj_name;
    /**
     *
     * @Fields tj_desc1 :描述
     */
    private String tj_desc1;
    /**
     *
     * @Fields tj_desc2 :描述
     */
    private String tj_desc2;

    private String tj_image;

    private String from_sys;
    /**
     *
     * @Fields Dname : 专家名称
     */
    private String Dname;
    /**
     *
     * @Fields d_img : 专家头像
     */
    private String d_img;
    /**
     *
     * @Fields sex : 专家性别
     */
    private String sex;
    /**
     *
     * @Fields age : 专家年龄
     */
    private String age;

    /**
     * Starts false, so every new record is not first until setIsfirst(true) is called.
     */
    private boolean isfirst = false;

    /**
     * Starts at 0. The code gives no other values for this field.
     */
    private int readState = 0; //已读未读

    /**
     *
     * @Fields object_id : 专家id
     */
    private String object_id;

    /***
     * 是否来源于客服 true为客服消息
     */

    private boolean isFromCustomerService;

    /**
     * The getter and setter drop the "is" prefix from the field name (isFromCustomerService /
     * setFromCustomerService). The field defaults to false, meaning not a customer service
     * message.
     */
    public boolean isFromCustomerService() {
        return isFromCustomerService;
    }

    public void setFromCustomerService(boolean fromCustomerService) {
        isFromCustomerService = fromCustomerService;
    }

    /**
     * Numeric id, separate from the String msgId. Both have their own getter and setter.
     */
    private int id;
    /**
     *
     * @Fields filePath :音频文件的本地路径
     */
    private String filePath;

    private String fromVoip;

    private String toVoip;

    /**
     * Defaults to 0. No code here reads it beyond the getter.
     */
    private int endFlag = 0;

    /**
     * Defaults to 0, which matches none of the MessageStatus constants (1, 2, 3) until
     * setMessageStatus is called.
     */
    private int messageStatus;//1发送中 2成功 3失败

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getEndFlag() {
        return endFlag;
    }

    public void setEndFlag(int endFlag) {
        this.endFlag = endFlag;
    }

    public int getcType() {
        return cType;
    }

    public void setcType(int cType) {
        this.cType = cType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromVoip() {
        return fromVoip;
    }

    public void setFromVoip(String fromVoip) {
        this.fromVoip = fromVoip;
    }

    public String getToVoip() {
        return toVoip;
    }

    public void setToVoip(String toVoip) {
        this.toVoip = toVoip;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    /**
     * Static accessor that returns the same constant used for serialization. Calling it needs no
     * instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public String getTj_name() {
        return tj_name;
    }

    public void setTj_name(String tj_name) {
        this.tj_name = tj_name;
    }

    public String getTj_desc2() {
        return tj_desc2;
    }

    public void setTj_desc2(String tj_desc2) {
        this.tj_desc2 = tj_desc2;
    }

    public String getTj_desc1() {
        return tj_desc1;
    }

    public void setTj_desc1(String tj_desc1) {
        this.tj_desc1 = tj_desc1;
    }

    public String getTj_image() {
        return tj_image;
    }

    public void setTj_image(String tj_image) {
        this.tj_image = tj_image;
    }

    public String getDname() {
        return Dname;
    }

    public void setDname(String dname) {
        Dname = dname;
    }

    public String getD_img() {
        return d_img;
    }

    public void setD_img(String d_img) {
        this.d_img = d_img;
    }

    public String getFrom_sys() {
        return from_sys;
    }

    public void setFrom_sys(String from_sys) {
        this.from_sys = from_sys;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public boolean isIsfirst() {
        return isfirst;
    }

    public void setIsfirst(boolean isfirst) {
        this.isfirst = isfirst;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public String getUserdata() {
        return userdata;
    }

    public void setUserdata(String userdata) {
        this.userdata = userdata;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    /**
     * Returns true only when content is a JSON object text that contains the key "re_end",
     * whatever that key's value is.
     */
    public boolean getIsAskFinished() {
        boolean isFinish = false;
        try {
            // If content is null or is not JSON object text, the constructor throws. The catch
            // below then turns that into false.
            JSONObject json = new JSONObject(content);
            // org.json's get throws when the key is absent and does not return null. So a missing
            // "re_end" reaches the catch, and the null check only passes through values that are
            // present.
            Object re_end = json.get("re_end");
            if(re_end != null) {
                isFinish = true;
            }
        }catch (Exception e ){
            // Any parse or lookup failure counts as not finished. Callers never see an exception
            // from this method.
            isFinish = false;
        }
        return isFinish;
    }
}
