/*
 * Shows the signed-in user's doctor friends in a ListView, loaded page by page from the server,
 * with pull-down to reload from page one and pull-up to append the next page. getData parses each
 * reply into the list that the adapter also reads, then posts a what code to handler. The handler
 * redraws the list, shows the server's info text on errors and ends both pull animations. A long
 * press deletes a friend on the server after confirmation and then removes it locally. A tap asks
 * OnLineCharHttp for unfinished consults with that doctor, and handler case 101011 opens either
 * that chat or a new graphic consult.
 */
package com.brivovo.renlevel;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.httpbuyactivity.OnLineCharHttp;
import com.renlevel.two.view.CustomProgressDialog;
import com.renlevel.view.AbPullToRefreshView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.adatper.MyFriendListAdapter;
import com.brivovo.renlevel.bean.ConsultBean;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.Order;
import com.brivovo.renlevel.bean.UserBean;
import com.brivovo.renlevel.consult.OnlineChat;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.NoSessionLogin;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both pull listeners of its own AbPullToRefreshView, so header and footer gestures call
 * straight into getData.
 */
public class MyFriendList extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {
    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView myClistView;
    private MyFriendListAdapter myAdapter;
    /**
     * The same instance is handed to the adapter, so changes made here only show after handler
     * runs notifyDataSetChanged for message 1, 5 or 111.
     */
    private ArrayList<DoctorBean> list = new ArrayList<DoctorBean>();
    /**
     * Next page a footer load asks for. A reply with type 1 sets it to 2, and each non-empty reply
     * with type 2 adds one, so an empty page leaves it unchanged.
     */
    private int page = 1;
    private int pagesize = 10;
    /**
     * 1 makes the next successful list reply clear and replace the list, 2 makes it append. It is
     * read when the reply arrives, not when the request is sent.
     */
    int type = 1;
    /**
     * Info text of the latest parsed reply. Handler case 0 toasts it when not empty, so after a
     * network failure it may still hold the text of an earlier reply.
     */
    private String info = "";
    /**
     * 1 while a list request is running and back to 0 in its onFinish; getData refuses to start
     * another request meanwhile.
     */
    private int httpFinishFalg = 0; // 防止用户反复刷新
    private CustomProgressDialog cpd;
    private OnLineCharHttp oLineCharHttp;
    /**
     * Cleared on each tap and passed to getunFinished; case 101011 reads its first entry.
     */
    private List<ConsultBean> consultBeans;
    /**
     * Doctor of the last tap, used by case 101011 when no unfinished consult is found.
     */
    private DoctorBean clickedDoctor;
    private ImageView my_friend_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a cached user id, the user and id are read back from the saved bundle keys
        // "user" and "userid"; with no saved bundle the activity finishes.
        if(CacheUtil.userid <= 0){
            if(null != savedInstanceState){
                CacheUtil.user = (UserBean) savedInstanceState.getSerializable("user");
                CacheUtil.userid = savedInstanceState.getInt("userid");
            }else{
                finish();
            }
        }

        setContentView(R.layout.my_friend_list);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshMyfriendList");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
        // initUI must run before initData because it creates cpd, which initData shows at once.
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    private void initData() {
        cpd.setMessage("数据加载中,请稍后！");
        cpd.show();
        // type still holds its initial value 1, so this first reply replaces the list and sets
        // page to 2.
        getData(1); // 异步获取数据
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initUI() {
        consultBeans = new ArrayList<ConsultBean>();
        // Built with this activity's handler; the tap listener below passes it consultBeans to
        // fill.
        oLineCharHttp = new OnLineCharHttp(this, handler);
        cpd = CustomProgressDialog.createDialog(this);
        cpd.setCanceledOnTouchOutside(false);
        my_friend_back = (ImageView) findViewById(R.id.my_friend_back);
        my_friend_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        myClistView = (ListView) findViewById(R.id.mListView);
        // The adapter gets the field list itself, so removals and additions made elsewhere reach
        // it without a new adapter.
        myAdapter = new MyFriendListAdapter(this, list, 3);
        myClistView.setAdapter(myAdapter);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
        // 设置listview没有数据时的提示。
        TextView list_empty_text = (TextView) findViewById(R.id.ijk_list_empty_text);
        // The empty view shows whenever the list holds no doctors, including after a reload that
        // returns an empty first page.
        myClistView.setEmptyView(list_empty_text);

        myClistView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                // The entry is captured when the item is long-pressed and is the one deleted.
                final DoctorBean ab = list.get(position);
                new AlertDialog.Builder(MyFriendList.this)
                        .setTitle("删除确认")
                        .setIcon(R.drawable.ic_launcher)
                        .setMessage("确定要删除该好友么？")

                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        // Runs only on the confirm button; the cancel button's
                                        // listener does nothing, so the list stays as it is.
                                        delmyfriend();
                                    }

                                    private void delmyfriend() {
                                        cpd.setMessage("好友删除中,请稍后！");
                                        cpd.show();
                                        RequestParams params = new RequestParams();
                                        // Both ids go as strings; the doctor id comes from the
                                        // entry captured at long-press time, not from the current
                                        // position.
                                        params.put("v_doctor_id", ab.getV_doctor_id() + "");
                                        params.put("v_user_id", CacheUtil.userid + "");
                                        YzyHttpClient.postRequestParams(HttpUrlConfig.delmyfriend, params, new AsyncHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, String content) {
                                                super.onSuccess(statusCode, content);
                                                if (statusCode == 200) {
                                                    try {
                                                        JSONObject obj = new JSONObject(content);
                                                        info = obj.getString("info");
                                                        if (obj.getInt("status") == 1) {
                                                            // Removes by doctor id rather than by the pressed
                                                            // position, because the list may have been reloaded
                                                            // while the dialog or request was open. Only the
                                                            // first matching entry is removed; if none matches,
                                                            // nothing is removed.
                                                            for (int i = 0; i < list.size(); i++) {
                                                                if (list.get(i).getV_doctor_id() == ab.getV_doctor_id()) {
                                                                    list.remove(i);
                                                                    break;
                                                                }
                                                            }
                                                            // Message 1 only refreshes the adapter. When status
                                                            // is not 1, no message is sent here, and onFinish
                                                            // still closes the progress dialog.
                                                            handler.sendEmptyMessage(1);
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
                                                // onFinish closes the dialog after both success and
                                                // failure, besides the dismiss that any message to
                                                // handler also does.
                                                if (cpd != null) {
                                                    cpd.dismiss();
                                                }
                                            }
                                        });
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {

                                    }
                                }).create().show();
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });

        myClistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Keeps the clicked doctor, because the reply arrives later in the handler and has
                // no position of its own.
                clickedDoctor = list.get(position);
                cpd.setMessage("数据请求中,请稍后！");
                cpd.show();
                // Cleared before each lookup, so entries found by an earlier tap are not read as
                // results for this doctor.
                consultBeans.clear();
                // The position is read from list again here; the same entry was just stored in
                // clickedDoctor.
                oLineCharHttp.getunFinished(CacheUtil.userid + "", list
                        .get(position).getV_doctor_id() + "", consultBeans);
            }
        });

    }

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Every message closes the progress dialog, whichever request sent it.
            if (cpd != null)
                cpd.dismiss();
            switch (msg.what) {
            case 0:
                // Case 0 marks a failed request; without info text nothing is shown, but the list
                // and the pull animations are still reset below.
                if (EmptyUtil.IsNotEmpty(info)) {
                    Toast.makeText(MyFriendList.this, info,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                myAdapter.notifyDataSetChanged();
                break;
            case 111:
                myAdapter.notifyDataSetChanged();
                break;
            // An empty page from the server; the list is left as it is (empty after a page-one
            // reload) and only redrawn.
            case 5:
                myAdapter.notifyDataSetChanged();
                break;
            // Handles the reply to getunFinished. consultBeans was cleared on item click before
            // the lookup, so any entry here belongs to this lookup. The first entry reopens that
            // chat; otherwise a new graphic consult starts with the clicked doctor.
            case 101011:
                if (consultBeans.size() > 0) {// 有未完成订单
                    Intent intent = new Intent(MyFriendList.this,
                            OnlineChat.class);
                    intent.putExtra("comingType", 2);
                    intent.putExtra("msgComingType", 1);
                    intent.putExtra("consultBean", consultBeans.get(0));
                    intent.putExtra("chatID", consultBeans.get(0)
                            .getV_consult_id());
                    // The chat gets a DoctorBean carrying only the doctor name and voip value
                    // taken from the consult, not the full friend entry.
                    DoctorBean db = new DoctorBean();
                    db.setV_real_name(consultBeans.get(0).getD_name());
                    db.setV_rl_voip(consultBeans.get(0).getD_voip());
                    intent.putExtra("doctorBean", db);
                    startActivity(intent);
                } else {// 没有未完成的订单 进入图文咨询
                    Intent intent = new Intent(MyFriendList.this,
                            GraphicConsulting.class);
                    // An empty product id with consultType 0 is what the graphic consult screen
                    // receives for a consult started from this list.
                    intent.putExtra("v_product_id", "");
                    intent.putExtra("v_doctor_id", clickedDoctor
                            .getV_doctor_id());
                    intent.putExtra("head_img_path", clickedDoctor
                            .getV_photo());
                    intent.putExtra("show_name", clickedDoctor
                            .getV_real_name() + "医生");
                    intent.putExtra("doctorBean", clickedDoctor);
                    intent.putExtra("consultType", 0);
                    startActivity(intent);
                }
                break;

            default:
                break;
            }
            // Runs after every message, so both pull animations stop after list replies, deletions
            // and consult lookups alike.
            mAbPullToRefreshView.onFooterLoadFinish();
            mAbPullToRefreshView.onHeaderRefreshFinish();
            return true;
        }
    });

    private void getData(int mypage) {
        // A second request while one is running only shows a toast; the running request's onFinish
        // resets the flag.
        if (httpFinishFalg == 1) {
            Toast.makeText(this, HttpUrlConfig.listLoadingWating,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        httpFinishFalg = 1;
        RequestParams params = new RequestParams();
        // Only the page number and user id are sent; the page size is not part of the request.
        params.put("p", mypage + "");
        params.put("v_user_id", CacheUtil.userid+"");
        YzyHttpClient.get(this, HttpUrlConfig.getmyfriend, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        if (statusCode == 200) {
                            try {
                                JSONObject obj = new JSONObject(content);
                                int status = obj.getInt("status");
                                info = obj.getString("info");
                                if (status == 1) {
                                    JSONArray pList = obj.getJSONArray("data");
                                    // A reload clears the list only after a status 1 reply, so a
                                    // failed reload keeps the old entries. page becomes 2 because
                                    // page 1 is being loaded now.
                                    if (type == 1) {
                                        list.clear();
                                        page = 2;
                                    }
                                    // An empty data array sends 5 and leaves page unchanged, so
                                    // the next footer load asks for the same page again.
                                    if (pList.length() == 0) {
                                        handler.sendEmptyMessage(5);
                                    } else {
                                        // Example: after a reload page is 2; a footer load
                                        // requests page 2, gets ten doctors and sets page to 3 for
                                        // the next pull.
                                        if (type == 2) {
                                            page++;
                                        }
                                        Gson gson = new Gson();
                                        for (int i = 0; i < pList.length(); i++) {
                                            JSONObject dObj = pList
                                                    .getJSONObject(i);
                                            DoctorBean db = new DoctorBean();
                                            // getInt and getString throw JSONException when a key
                                            // is missing. That stops the loop, keeps the doctors
                                            // added so far and sends message 0 from the catch.
                                            db.setV_doctor_id(dObj
                                                    .getInt("v_doctor_id"));
                                            db.setV_rl_voip(dObj
                                                    .getString("v_rl_voip"));
                                            db.setV_real_name(dObj
                                                    .getString("v_real_name"));
                                            // An empty photo name leaves the photo unset;
                                            // otherwise the path is photoDir followed by thumb_
                                            // and the name, e.g. thumb_a.jpg for a.jpg.
                                            if (EmptyUtil.IsNotEmpty(dObj
                                                    .getString("v_photo"))) {
                                                db.setV_photo(HttpUrlConfig.photoDir
                                                        + "thumb_"
                                                        + dObj.getString("v_photo"));
                                            }
                                            db.setV_office(dObj
                                                    .getString("v_office"));
                                            db.setV_org_name(dObj
                                                    .getString("v_org_name"));
                                            db.setV_office_unit(dObj
                                                    .getString("v_office_unit"));
                                            // Only the first office entry is used; an empty or
                                            // absent array leaves the office name unset.
                                            if (dObj.has("doctor_office")) {
                                                JSONArray officeList = dObj
                                                        .getJSONArray("doctor_office");
                                                if (officeList.length() > 0) {
                                                    JSONObject officeObj = officeList
                                                            .getJSONObject(0);
                                                    db.setV_office_name(officeObj
                                                            .getString("v_office_name"));
                                                }
                                            }
                                            if (dObj.has("doctor_product")) {
                                                JSONArray docList = dObj
                                                        .getJSONArray("doctor_product");
                                                // Only the first product of the doctor is read; its
                                                // price is kept as the string the server sends.
                                                if (docList.length() > 0) {
                                                    JSONObject docObj = docList
                                                            .getJSONObject(0);
                                                    db.setV_product_id(docObj
                                                            .getString("v_product_id"));
                                                    db.setV_product_name(docObj
                                                            .getString("v_product_name"));
                                                    db.setN_price(docObj
                                                            .getString("n_price"));
                                                    if (docObj
                                                            .has("dtingorder")) {
                                                        JSONArray orderList = docObj
                                                                .getJSONArray("dtingorder");
                                                        if (orderList.length() > 0) {
                                                            for (int j = 0; j < orderList
                                                                    .length(); j++) {
                                                                // Each order is parsed separately with Gson from its
                                                                // JSON text and added to the doctor's own order
                                                                // list, in server order.
                                                                db.getOrderList()
                                                                        .add(gson
                                                                                .fromJson(
                                                                                        orderList
                                                                                                .getString(j),
                                                                                        Order.class));
                                                            }
                                                        }
                                                    }
                                                    if (docObj.has("detial")) {
                                                        JSONArray datialList = docObj
                                                                .getJSONArray("detial");
                                                        // The descriptions are numbered from 1 and joined by
                                                        // newlines without a trailing one; for descriptions
                                                        // A and B the result is 1.A, a newline, then 2.B. An
                                                        // empty array gives an empty string.
                                                        String contentStr = "";
                                                        if (datialList.length() > 0) {
                                                            for (int j = 0; j < datialList
                                                                    .length(); j++) {
                                                                JSONObject detialObj = datialList
                                                                        .getJSONObject(j);
                                                                if (j == datialList
                                                                        .length() - 1) {
                                                                    contentStr = contentStr
                                                                            + (j + 1)
                                                                            + "."
                                                                            + detialObj
                                                                                    .getString("v_dic_desc");
                                                                } else {
                                                                    contentStr = contentStr
                                                                            + (j + 1)
                                                                            + "."
                                                                            + detialObj
                                                                                    .getString("v_dic_desc")
                                                                            + "\n";
                                                                }

                                                            }
                                                        }
                                                        db.setVip_content(contentStr);
                                                    }
                                                }
                                            }
                                            // Entries are appended in the order the server sent
                                            // them, after any kept from earlier pages.
                                            list.add(db);
                                        }

                                    }
                                    // Sent for a page with entries and also after the empty-page
                                    // message 5, so the adapter may be refreshed twice.
                                    handler.sendEmptyMessage(1);
                                } else {
                                    // A reply with info "token fail" goes to the login screen and
                                    // sends no message, so the pull animations are only stopped by
                                    // the message sent after the catch.
                                    if ("token fail".equals(info)) {
                                        NoSessionLogin.goLoginActivty(MyFriendList.this);
                                    } else {
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(0);
                            }
                            // Every reply with HTTP 200 ends with message 1, even after the error
                            // messages above. The adapter is redrawn and both pull animations are
                            // finished in every case.
                            handler.sendEmptyMessage(1);
                        } else {
                            // Non-200 replies and network failures both send 0, which toasts
                            // whatever info currently holds.
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                            String content) {
                        super.onFailure(statusCode, error, content);
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Cleared in onFinish, which the client calls after success or failure, so
                        // the guard in getData does not stay set after an error.
                        httpFinishFalg = 0;
                        if (cpd != null) {
                            cpd.dismiss();
                        }
                    }

                });
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // type is changed only when no request is running, so a reload still in progress is not
        // turned into an append. The getData call then shows the busy toast instead.
        if (httpFinishFalg == 0) {
            type = 2;
        }
        // Requests the page counter as it stands; page only moves on when the reply is parsed, so
        // overlapping pulls are refused by the flag rather than skipping pages.
        getData(page);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Sets type to 1 even while a request is running; getData then refuses the new request.
        type = 1;
        getData(1);
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Any other action is ignored; a matching broadcast reloads from page one exactly like
            // a pull-down.
            if (intent.getAction().equals("action.refreshMyfriendList")) {
                type = 1;
                getData(1);
            }
        }
    };

}
