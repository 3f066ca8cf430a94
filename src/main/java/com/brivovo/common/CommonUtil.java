/*
 * Wraps a Context to read phone details: device ID, SIM serial number, line number, model, SDK and
 * release version. The details come from TelephonyManager and android.os.Build and are held in
 * local variables.
 */
package com.brivovo.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class CommonUtil {
    private Context context;

    public CommonUtil(Context context) {
        this.context = context;
    }

    public void loadPhoneStatus() {
        /*------------------获取手机参数开始 ---------------------*/
        TelephonyManager tm = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE));
        // These TelephonyManager getters need the READ_PHONE_STATE permission and throw
        // SecurityException without it.
        String device_id = tm.getDeviceId();// 设备id
        String imsi = tm.getSimSerialNumber(); // SIM卡序列号
        String model = android.os.Build.MODEL; // 手机型号
        String number = tm.getLine1Number();// 手机号码
        String version = android.os.Build.VERSION.SDK; // 手机系统版本号
        String releaseVersion = android.os.Build.VERSION.RELEASE;
        /*------------------获取手机参数结束 ---------------------*/
    }

}
