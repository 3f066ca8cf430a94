/*
 * Shows one pushed health-tip message and lets the user record that day's tip as done. onCreate
 * reads the JpushBean from the intent. initData then reports an unread message as clicked,
 * requests the tip detail and works out whether the message date is before today. The detail
 * response fills msgHealthTipsBeanList and posts message 2, whose handler builds the UI. Saving
 * posts the note through subMitBytips, and a successful save reloads the detail. The fields info,
 * pd, timeOutFlag and allDoFalg are shared between the network callbacks and the handler.
 */
package com.brivovo.renlevel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.adatper.MsgHealthTipsAdapter;
import com.brivovo.renlevel.bean.JpushBean;
import com.brivovo.renlevel.bean.MsgHealthTipsBean;
import com.brivovo.renlevel.bean.MsgProduct;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgHealthTip extends BaseActivity {
    private TextView time;
    private TextView name;
    private TextView tips;

    private Button save;
    private EditText note;
    private AbPullListView ijk_list_listview;
    private MsgHealthTipsAdapter myAdapter;
    /**
     * Filled only by get_information_detail and handed to the adapter; initUI and the save button
     * treat element 0 as the tip for this message.
     */
    private ArrayList<MsgHealthTipsBean> msgHealthTipsBeanList = new ArrayList<MsgHealthTipsBean>();
    /**
     * Message passed in the launching intent; when it is null initData requests nothing, so initUI
     * never runs.
     */
    private JpushBean jpushBean = null;
    private String tipsStr = "请记得按时完成健康生活指南中的事情哦！\n" +
            " a.如果已完成了该项，选择已完成；\n" +
            " b.如果还未完成该项，及时去完成，完成之后再来填写记录。";
    /**
     * Shared by both requests: each new request replaces it, and it is dismissed by the handler
     * and by the detail request's onFinish.
     */
    private ProgressDialog pd = null;
    private Handler handler;
    private ImageView login_back;
    /**
     * Text for the next toast, set by a network callback before it posts to the handler and
     * cleared after every handled message.
     */
    private String info = "";
    private int timeOutFlag = 0;//0.默认 1.过期
    /**
     * Becomes 1 when any detail record carries a non-empty t_date, which makes initUI lock the
     * note and hide the save button; nothing in this class sets it back to 0.
     */
    private int allDoFalg = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_health_tip);

        jpushBean = (JpushBean) getIntent().getSerializableExtra("jpushBean");
        // Network callbacks post here so UI work happens in one place: what 1 is a successful
        // submit, 2 is freshly loaded detail, and 0 is an error or rejection shown as a toast.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message arg0) {
                int msgId = arg0.what;
                if (pd != null) {
                    pd.dismiss();
                }
                if (msgId == 1) {//提交成功
                    // Reloads the detail so the screen is rebuilt from the server's current data
                    // when the resulting message 2 arrives.
                    get_information_detail();
                    save.setVisibility(View.GONE);
                    Toast.makeText(MsgHealthTip.this, info, Toast.LENGTH_SHORT).show();
                } else if (msgId == 2) {//刷新界面
                    // initUI runs only from here, so every view lookup waits for a successful
                    // detail response; each reload builds a new adapter and rebinds the listeners.
                    initUI();
                } else if (msgId == 0) {
                    Toast.makeText(MsgHealthTip.this, info, Toast.LENGTH_SHORT).show();
                }

                info = "";
                return true;
            }
        });
        initData();
        login_back = (ImageView) findViewById(R.id.login_back);
        login_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    /**
     * 用来判断是否点击过的
     */
    private void clickmsg() {
        RequestParams params = new RequestParams();
        // Only the message id is sent; the outcome is just logged and does not change the screen.
        params.put("information_id", jpushBean.getInformation_id());
        YzyHttpClient.postRequestParams(HttpUrlConfig.clickmsg, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if (statusCode == 200) {
                    System.out.println("成功");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                super.onFailure(statusCode, error, content);
                System.out.println("失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                System.out.println("完成");
            }
        });
    }

    //初始化数据
    private void initData() {
        if (jpushBean != null) {
            // An Information_status of "0" is treated as unread, so the click is reported before
            // the detail is loaded.
            if ("0".equals(jpushBean.getInformation_status())) {
                clickmsg();
            }
            get_information_detail();
            //今天零点的时间戳，早于它的消息视为过期
            Calendar calendar = Calendar.getInstance();
            // Midnight at the start of today in local time; leftover milliseconds are dropped by
            // the division into seconds below.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
            long endDate = calendar.getTimeInMillis() / 1000;

            // Information_date is compared as epoch seconds, so a message sent yesterday at 23:00
            // counts as expired and one sent today at 00:05 does not. The flag is already set when
            // initUI reads it, because the detail callback only reaches the main thread after
            // onCreate returns.
            if (Long.parseLong(jpushBean.getInformation_date()) < endDate) {
                timeOutFlag = 1;
            }
        }
    }


    //初始化界面
    private void initUI() {

        ijk_list_listview = (AbPullListView) findViewById(R.id.ijk_list_listview);
        myAdapter = new MsgHealthTipsAdapter(this,
                msgHealthTipsBeanList, jpushBean.getInformation_date(), timeOutFlag, allDoFalg);
        ijk_list_listview.setAdapter(myAdapter);

        // Both pull actions are turned off and the listeners below are empty, because the list
        // shows a single message's detail with no paging.
        ijk_list_listview.setPullRefreshEnable(false);
        ijk_list_listview.setPullLoadEnable(false);
        ijk_list_listview.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        ijk_list_listview.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

        // 设置事件监听
        ijk_list_listview.setAbOnListViewListener(new AbOnListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
            }
        });
        ijk_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);
        tips = (TextView) findViewById(R.id.tips);
        tips.setText(tipsStr);
        note = (EditText) findViewById(R.id.note);
        save = (Button) findViewById(R.id.save);

        // allDoFalg comes from the detail response: once any record has a t_date, the note becomes
        // read-only and the button disappears.
        if (allDoFalg == 1) {//将按钮隐藏，文本框不可编辑
            note.setHint("");

            note.setEnabled(false);
            save.setVisibility(View.GONE);
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A tap on an expired message does nothing; the block below has already relabelled
                // the button 已过期.
                if (timeOutFlag == 0) {//过期不做处理
                    String noteStr = note.getText().toString();
                    if (msgHealthTipsBeanList != null && msgHealthTipsBeanList.size() > 0) {
                        // A userid of 0 or less means no one is logged in, so the login screen
                        // opens instead and nothing is submitted.
                        if (CacheUtil.userid > 0) {
                            // Only the first record's suggestion id is submitted, with the message
                            // timestamp reformatted as a yyyy-MM-dd day string.
                            subMitBytips(msgHealthTipsBeanList.get(0).getV_suggest_id(),
                                    TimeUtil.TimeStamp2Date(Long.parseLong(jpushBean.getInformation_date()), "yyyy-MM-dd"), noteStr);
                        } else {
                            Intent intent = new Intent(MsgHealthTip.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(MsgHealthTip.this, "消息信息数据异常！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        if (jpushBean != null) {
            if (EmptyUtil.IsNotEmpty(jpushBean.getInformation_date())) {
                time.setText(TimeUtil.TimeStamp2Date(Long.parseLong(jpushBean.getInformation_date()), "yyyy-MM-dd HH:mm:ss"));
            }
        }
        // This runs after the allDoFalg block, so an expired message keeps a greyed button visible
        // unless a completed record hid it above or saved content hides it below.
        if (timeOutFlag == 1) {
            save.setText("已过期");
            save.setBackgroundResource(R.color.lightgrey);
            note.setEnabled(false);
            note.setHint("已过期");
        }
        if (msgHealthTipsBeanList != null && msgHealthTipsBeanList.size() > 0) {
            MsgHealthTipsBean mtb = msgHealthTipsBeanList.get(0);
            name.setText(mtb.getV_real_name());
            // Non-empty saved content from the server is shown read-only and hides the save
            // button, whatever the flags are.
            if (EmptyUtil.IsNotEmpty(mtb.getV_user_content())) {
                save.setVisibility(View.GONE);
                note.setText(mtb.getV_user_content());
                note.setEnabled(false);
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 提交数据
     */
    private void subMitBytips(String v_suggest_id, String t_date, final String v_content) {
        // Every path in the callbacks below posts a handler message, and the handler dismisses
        // this dialog.
        pd = ProgressDialog.show(this, "", "数据提交中...");
        pd.setCancelable(true);
        RequestParams params = new RequestParams();
        params.put("v_suggest_id", v_suggest_id);
        params.put("t_date", t_date);
        params.put("v_content", v_content);
        params.put("v_login_id", CacheUtil.userid + "");
        params.put("v_login_type", "1");
        YzyHttpClient.postRequestParams(HttpUrlConfig.subMitBytips, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    JSONObject obj = new JSONObject(content);
                    // The server's info is kept for the failure toast; on status 1 it is replaced
                    // with a fixed success text.
                    info = obj.getString("info");
                    if (obj.getInt("status") == 1) {
                        info = "今天事项提交成功";
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = v_content;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

    private void get_information_detail() {
        pd = ProgressDialog.show(this, "", "加载中");
        pd.setCancelable(true);
        RequestParams params = new RequestParams();
        // The detail is selected by the message's type, its type id and its day, with the
        // timestamp reformatted as yyyy-MM-dd.
        params.put("information_type", jpushBean.getInformation_type());
        params.put("information_type_id", jpushBean.getInformation_type_id());

        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        String t_date = TimeUtil.TimeStamp2Date(Long.parseLong(jpushBean.getInformation_date()), "yyyy-MM-dd");
        params.put("t_date", t_date);
        YzyHttpClient.get(this, HttpUrlConfig.get_information_detail, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        // A success with any other status code posts no message, so only onFinish
                        // dismisses the dialog and the UI is not built.
                        if (statusCode == 200) {
                            try {
                                JSONObject obj = new JSONObject(content);
                                info = obj.getString("info");
                                if (obj.getInt("status") == 1) {
                                    // The list is cleared only on status 1, so a failed reload
                                    // keeps the records already loaded.
                                    msgHealthTipsBeanList.clear();
                                    Gson gson = new Gson();
                                    JSONArray dataList = obj.getJSONArray("data");
                                    for (int i = 0; i < dataList.length(); i++) {
                                        MsgHealthTipsBean mtb = gson.fromJson(dataList.getString(i),
                                                MsgHealthTipsBean.class);
                                        JSONObject dataObj = dataList.getJSONObject(i);
                                        // A single record with a non-empty t_date raises allDoFalg
                                        // for the whole screen.
                                        if (dataObj.has("t_date") && EmptyUtil
                                                .IsNotEmpty(dataObj.getString("t_date"))) {
                                            allDoFalg = 1;
                                        }
                                        // A missing product key throws and lands in the catch,
                                        // which reports an error; an empty value or the text
                                        // "false" means the record has no products.
                                        String productStr = dataObj.getString("product");
                                        if (EmptyUtil.IsNotEmpty(productStr) && !"false".equals(productStr)) {
                                            JSONArray pList = dataObj.getJSONArray("product");
                                            for (int j = 0; j < pList.length(); j++) {
                                                MsgProduct mp = gson.fromJson(pList.getString(j), MsgProduct.class);
                                                // photoDir is put in front of each product's main
                                                // picture before the product is added to its record.
                                                mp.setV_main_pic(HttpUrlConfig.photoDir + mp.getV_main_pic());
                                                mtb.getProductList().add(mp);
                                            }
                                        }
                                        msgHealthTipsBeanList.add(mtb);
                                    }
                                    // Posted only after every record has parsed, so initUI never
                                    // receives a half-filled list; a parse error partway through
                                    // posts 0 instead.
                                    handler.sendEmptyMessage(2);
                                } else {
                                    handler.sendEmptyMessage(0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(0);
                            }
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
                        // Dismisses the dialog even when onSuccess posted nothing, as with a
                        // non-200 status.
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                });
    }
}
