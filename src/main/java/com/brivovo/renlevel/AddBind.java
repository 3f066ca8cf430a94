/*
 * Shows a screen for binding a device to household members, or for editing or deleting an existing
 * binding when opened with comingType 1. onCreate reads the device list, member list and selected
 * binding from the Intent extras, and initData turns them into spinner labels and preselected
 * positions. initUI then wires the three spinners and the save and delete buttons. Save or delete
 * posts form parameters to the server and refreshes nothing locally. The response callbacks store
 * the server's text in info and signal the Handler, which shows a toast and closes the screen on
 * success.
 */
package com.brivovo.renlevel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.bean.DeviceBDfamilyBean;
import com.brivovo.renlevel.bean.DeviceBean;
import com.brivovo.renlevel.bean.Family;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 添加绑定
 */
public class AddBind extends BaseActivity {
    private ImageView add_bind_back;//返回按钮
    private Button bind_del;//删除绑定按钮
    private Button bind_save;//保存绑定按钮
    private Spinner d_select;//设备选择
    private ImageView d_img;
    private Spinner m_man_select;//男性成员选择
    private Spinner m_weman_select;//女性成员选择
    /**
     * Receives the network outcome: what 0 means failure (toast only) and what 1 means success
     * (toast, then close). Both are read together with the shared info field.
     */
    private Handler handler;//异步回调
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    //控件数据相关
    ArrayList<String> d_list = new ArrayList<>();//设备列表
    ArrayList<String> m_m_list = new ArrayList<>();//男性成员列表
    ArrayList<String> m_w_list = new ArrayList<>();//女性成员列表
    ArrayAdapter<String> deviceAdapter = null;
    ArrayAdapter<String> mmAdapter = null;
    ArrayAdapter<String> mwAdapter = null;
    //数据来源
    private ArrayList<DeviceBean> sblists = null;//设备列表（来自于我的设备）
    private ArrayList<Family> cylists = null;//家庭成员列表（来自于我的设备）
    private DeviceBean deviceBind = null;//点击的已绑定设备（仅带有点击已绑定其下家庭成员数据）
    /**
     * Parallel to m_m_list shifted by one: the member at position p of the male spinner is
     * cyManlists.get(p - 1). The female list is kept in step with m_w_list the same way.
     */
    private ArrayList<Family> cyManlists = new ArrayList<Family>();//家庭成员男性列表
    private ArrayList<Family> cyWemanlists = new ArrayList<Family>();//家庭成员女性列表
    //当前选择的设备状态
    private int d_indext = 0;
    private int m_m_indext = 0;
    private int m_w_indext = 0;
    //菊花转加载布局
    private ProgressDialog pd = null;
    //进入方式，1为已绑定的查看
    private int comingType = 0;
    /**
     * Ids of the binding being viewed, collected in initData. They are sent as-is by the delete
     * request, and del_i_members is also sent as history_memberid on save.
     */
    private String del_v_device_id = "";
    private String del_i_members = "";
    private String del_v_device_sn = "";
    //显示Toast内容
    private String info = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_bind);

        // Extras that were not supplied give 0 or null here. The casts are unchecked, so a wrong
        // extra type only fails later, on use.
        this.comingType = getIntent().getIntExtra("comingType", 0);
        this.sblists = (ArrayList<DeviceBean>) getIntent().getSerializableExtra("sblists");
        this.cylists = (ArrayList<Family>) getIntent().getSerializableExtra("cylists");
        this.deviceBind = (DeviceBean) getIntent().getSerializableExtra("deviceBind");

        // The Handler is built in onCreate, so handleMessage runs on the UI thread. That lets
        // network callbacks reach toasts and finish() through sendEmptyMessage.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int msgId = msg.what;
                // Dismisses the progress dialog first if one exists, so it never stays on screen
                // after either outcome.
                if (pd != null) {//默认隐藏转动页面
                    pd.dismiss();
                }
                if (msgId == 0) {//失败情况
                    if (EmptyUtil.IsNotEmpty(info)) {
                        Toast.makeText(AddBind.this, info, Toast.LENGTH_SHORT).show();
                    }
                } else if (msgId == 1) {//操作成功
                    if (EmptyUtil.IsNotEmpty(info)) {
                        Toast.makeText(AddBind.this, info, Toast.LENGTH_SHORT).show();
                    }
                    // On success the screen closes through onBackPressed, which also calls
                    // finish().
                    onBackPressed();
                }
                return true;
            }
        });

        // initData must run before initUI, because initUI passes the computed indices to
        // setSelection and builds adapters over the filled lists.
        initData();

        initUI();
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // Adds the placeholder labels first, so that the real entries start at spinner position 1.
        this.d_list.add("请选择");
        this.m_w_list.add("请选择");
        this.m_m_list.add("请选择");
        // The existing binding's data is used only when viewing an existing binding and the
        // deviceBind extra was supplied.
        if (this.comingType == 1) {//已绑定的查看
            if (this.deviceBind != null) {
                this.del_v_device_id = this.deviceBind.getV_device_id();
                this.del_v_device_sn = this.deviceBind.getV_device_sn();
                //拼接已绑定的家庭成员id（逗号分隔）
                ArrayList<DeviceBDfamilyBean> deviceBDfamilys = deviceBind.getDeviceBDfamilys();
                // Joins every member id of every family group in the binding, each followed by a
                // comma. For example, members 12 and 34 give "12,34,".
                for (int m = 0; m < deviceBDfamilys.size(); m++) {
                    DeviceBDfamilyBean dbfb = deviceBDfamilys.get(m);
                    ArrayList<Family> fbList = dbfb.getDetial();
                    for (int n = 0; n < fbList.size(); n++) {
                        Family bindFb = fbList.get(n);
                        this.del_i_members += bindFb.getI_member_id();
                        this.del_i_members += ",";
                    }
                }
                // Drops the trailing comma, so "12,34," becomes "12,34". With no members the
                // string stays empty and substring is skipped.
                if (EmptyUtil.IsNotEmpty(this.del_i_members)) {
                    this.del_i_members = del_i_members.substring(0, del_i_members.length() - 1);
                }
            }
        }
        if (this.sblists != null) {
            for (int i = 0; i < this.sblists.size() - 1; i++) {
                DeviceBean db = this.sblists.get(i);
                this.d_list.add(db.getV_device_name());
                if (comingType == 1) {
                    if (deviceBind != null) {
                        if (db.getV_device_id().equals(deviceBind.getV_device_id())) {
                            // Device list entry i appears at spinner position i+1 because of the
                            // placeholder. If several ids matched, the last match would win.
                            this.d_indext = i + 1;//长度要加1
                        }
                    }
                }
            }
        }
        if (this.cylists != null) {
            for (int j = 0; j < this.cylists.size() - 1; j++) {
                Family fb = this.cylists.get(j);
                //性别，2女
                if ("2".equals(fb.getI_sex())) {
                    m_w_list.add(fb.getV_name());
                    cyWemanlists.add(fb);
                    if (comingType == 1) {
                        if (deviceBind != null) {
                            //若该成员已绑定，则默认选中
                            ArrayList<DeviceBDfamilyBean> deviceBDfamilys = deviceBind.getDeviceBDfamilys();
                            for (int m = 0; m < deviceBDfamilys.size(); m++) {
                                DeviceBDfamilyBean dbfb = deviceBDfamilys.get(m);
                                ArrayList<Family> fbList = dbfb.getDetial();
                                for (int n = 0; n < fbList.size(); n++) {
                                    Family bindFb = fbList.get(n);
                                    if (bindFb.getI_member_id().equals(fb.getI_member_id())) {
                                        // m_w_list was just appended to, so its size minus one is
                                        // this member's spinner position. For example, with labels
                                        // [placeholder, A, B] and new member C, the size is 4 and
                                        // the position is 3, which maps back to
                                        // cyWemanlists.get(2).
                                        this.m_w_indext = m_w_list.size() - 1;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    m_m_list.add(fb.getV_name());
                    cyManlists.add(fb);
                    if (comingType == 1) {
                        if (deviceBind != null) {
                            //若该成员已绑定，则默认选中
                            ArrayList<DeviceBDfamilyBean> deviceBDfamilys = deviceBind.getDeviceBDfamilys();
                            for (int m = 0; m < deviceBDfamilys.size(); m++) {
                                DeviceBDfamilyBean dbfb = deviceBDfamilys.get(m);
                                ArrayList<Family> fbList = dbfb.getDetial();
                                for (int n = 0; n < fbList.size(); n++) {
                                    Family bindFb = fbList.get(n);
                                    if (bindFb.getI_member_id().equals(fb.getI_member_id())) {
                                        // Same position rule as the female branch. A later bound
                                        // male member overwrites an earlier one, since the spinner
                                        // holds only one selection.
                                        this.m_m_indext = m_m_list.size() - 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finish() after super ends the activity explicitly on both the back key and the in-screen
        // back button.
        super.onBackPressed();
        finish();
    }

    /**
     * 界面控件及事件初始化
     */
    private void initUI() {
        d_img = (ImageView) findViewById(R.id.d_img);
        bind_del = (Button) findViewById(R.id.bind_del);
        // Asks for confirmation, then deletes the binding identified by the del_* fields gathered
        // in initData. The negative button only closes the dialog.
        bind_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(AddBind.this).setTitle("提示").setMessage("是否删除？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog1, int which) {
                                String v_device_id = del_v_device_id;
                                String i_member_id = del_i_members;
                                String v_device_sn = del_v_device_sn;
                                delDeviceAndfamilys(v_device_id, i_member_id, v_device_sn);
                            }
                        })
                        .show();
            }

            private void delDeviceAndfamilys(String v_device_id, String i_member_id, String v_device_sn) {
                RequestParams params = new RequestParams();
                params.put("v_device_id", v_device_id);
                params.put("i_member_id", i_member_id);
                params.put("v_device_sn", v_device_sn);
                // The response is accepted as success only when the HTTP status is 200 and the
                // JSON "status" field equals 1. Every other path, including transport failure,
                // sends message 0.
                YzyHttpClient.postRequestParams(HttpUrlConfig.delDeviceAndfamilys, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        if (statusCode == 200) {
                            try {
                                JSONObject obj = new JSONObject(content);
                                // getString and getInt throw JSONException when a key is missing.
                                // That lands in the catch block, which reports failure with
                                // whatever info held before.
                                info = obj.getString("info");
                                if (obj.getInt("status") == 1) {
                                    //发送广播通知我的设备页面刷新数据
                                    Intent intent = new Intent();
                                    // Broadcasts "action.refreshMyDevice" so that any listening
                                    // device screen reloads its data. This happens before the
                                    // handler closes this screen.
                                    intent.setAction("action.refreshMyDevice");
                                    sendBroadcast(intent);
                                    //回调处理
                                    handler.sendEmptyMessage(1);
                                } else {
                                    handler.sendEmptyMessage(0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(0);
                            }
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        super.onFailure(statusCode, error, content);
                        handler.sendEmptyMessage(0);
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            }
        });
        bind_save = (Button) findViewById(R.id.bind_save);
        bind_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs a device and at least one member. Both checks rely on position 0
                // being the placeholder.
                if (d_indext > 0) {//选择设备
                    if (m_m_indext > 0 || m_w_indext > 0) {//有一个以上成员
                        // Converts the spinner position back to the data list index by removing
                        // the placeholder offset.
                        String d_id = sblists.get(d_indext - 1).getV_device_id();
                        String v_device_sn = sblists.get(d_indext - 1).getV_device_sn();
                        String m_m_id = "";
                        String i_members = "";
                        if (m_m_indext > 0) {//选择男性
                            m_m_id = cyManlists.get(m_m_indext - 1).getI_member_id();
                            i_members = m_m_id;
                        }
                        String m_w_id = "";
                        if (m_w_indext > 0) {//选择女性
                            m_w_id = cyWemanlists.get(m_w_indext - 1).getI_member_id();
                            // Builds a comma-separated id list in male-then-female order. Man "5"
                            // and woman "9" give "5,9", and only woman "9" gives "9".
                            if (EmptyUtil.IsNotEmpty(i_members)) {//已选择男性
                                i_members += ",";
                                i_members += m_w_id;
                            } else {
                                i_members = m_w_id;
                            }
                        }
                        //异步请求后台，相关数据交给后台处理，完成之后再由后台通知回前台
                        bdfamilyAnddevice(d_id, i_members, v_device_sn);
                    } else {//选择成员
                        Toast.makeText(AddBind.this, "请选择相应绑定信息！", Toast.LENGTH_SHORT).show();
                    }
                } else {//选择设备
                    Toast.makeText(AddBind.this, "请选择相应绑定信息！", Toast.LENGTH_SHORT).show();
                }
            }

            private void bdfamilyAnddevice(String v_device_id, String i_member_id, String v_device_sn) {
                RequestParams params = new RequestParams();
                params.put("v_device_id", v_device_id);
                params.put("i_member_id", i_member_id);
                params.put("v_device_sn", v_device_sn);
                //如果是修改绑定关系，则需要将原先绑定的家庭成员id（逗号拼接）传递给后台
                if (comingType == 1) {//已绑定的查看
                    // When editing, also sends the previously bound member ids (for example
                    // "12,34") so the server has the old set as well as the new one.
                    params.put("history_memberid", del_i_members);
                }
                YzyHttpClient.postRequestParams(HttpUrlConfig.bdfamilyAnddevice, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        if (statusCode == 200) {
                            try {
                                JSONObject obj = new JSONObject(content);
                                info = obj.getString("info");
                                if (obj.getInt("status") == 1) {
                                    //发送广播通知我的设备页面刷新数据
                                    Intent intent = new Intent();
                                    intent.setAction("action.refreshMyDevice");
                                    sendBroadcast(intent);
                                    //回调处理
                                    handler.sendEmptyMessage(1);
                                } else {
                                    handler.sendEmptyMessage(0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(0);
                            }
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        super.onFailure(statusCode, error, content);
                        handler.sendEmptyMessage(0);
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            }
        });

        d_select = (Spinner) findViewById(R.id.d_select);
        deviceAdapter = new ArrayAdapter<>(this, R.layout.spinner_checked_text, d_list);
        deviceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        d_select.setAdapter(deviceAdapter);
        // Preselects the position computed in initData, or 0 for a new binding.
        d_select.setSelection(d_indext, true);
        // In view mode the device icon is set once here, because the preselected device's type
        // decides it. Types other than "xyy" and "xty" leave the image unchanged.
        if (this.comingType == 1 && d_indext > 0) {
            if ("xyy".equals(sblists.get(d_indext - 1).getV_device_type_id())) {
                ImageLoader.getInstance().displayImage("drawable://2130838266", d_img);
            } else if ("xty".equals(sblists.get(d_indext - 1).getV_device_type_id())) {
                ImageLoader.getInstance().displayImage("drawable://2130838265", d_img);
            }
        }
        d_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Records the new position and, for a real device (position 1 or more), swaps the
                // icon by that device's type id. Choosing the placeholder keeps the previous icon.
                d_indext = i;
                if (i >= 1) {
                    //设置图标
                    if ("xyy".equals(sblists.get(i - 1).getV_device_type_id())) {
                        ImageLoader.getInstance().displayImage("drawable://2130838266", d_img);
                    } else if ("xty".equals(sblists.get(i - 1).getV_device_type_id())) {
                        ImageLoader.getInstance().displayImage("drawable://2130838265", d_img);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        m_man_select = (Spinner) findViewById(R.id.m_man_select);
        mmAdapter = new ArrayAdapter<>(this, R.layout.spinner_checked_text, m_m_list);
        mmAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_man_select.setAdapter(mmAdapter);
        // Restores the bound male member, if any. Later choices update m_m_indext through the
        // listener below.
        m_man_select.setSelection(m_m_indext, true);
        m_man_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                m_m_indext = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        m_weman_select = (Spinner) findViewById(R.id.m_weman_select);
        mwAdapter = new ArrayAdapter<>(this, R.layout.spinner_checked_text, m_w_list);
        mwAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_weman_select.setAdapter(mwAdapter);
        // Same as the male spinner: the saved position, then live updates through m_w_indext.
        m_weman_select.setSelection(m_w_indext, true);
        m_weman_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                m_w_indext = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        add_bind_back = (ImageView) findViewById(R.id.add_bind_back);
        add_bind_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same path as the system back key, so finish() runs here too.
                onBackPressed();
            }
        });

        if (comingType == 1) {//已绑定的查看
            // Deleting only makes sense for a binding that already exists, so the button is made
            // visible only in view mode.
            this.bind_del.setVisibility(View.VISIBLE);
        }
    }
}
