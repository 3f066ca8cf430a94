/*
 * Shows a paged, pull-to-refresh list of the user's health-education suggestions and opens one in
 * HealthyLifeInfo when tapped. getData sends the user id and page number to
 * HttpUrlConfig.getSuggest, parses each entry and its optional tips into HealthyLifeBean objects
 * in list, then posts a code to handler. The handler redraws the adapter or shows a toast, and
 * always ends the pull animations. list is shared by reference with the adapter, so data is
 * changed in place and only notifyDataSetChanged is needed. type selects replace versus append,
 * page holds the next page to ask for, and httpFinishFalg lets one request run at a time.
 */
package com.brivovo.renlevel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.adatper.HealthyLifeListAdatper;
import com.brivovo.renlevel.bean.HealthyLifeBean;
import com.brivovo.renlevel.bean.HealthyLifeInfoItemBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康宣教列表页
 */
public class HealthyLifeList extends BaseActivity {

    private ImageView comment_list_back;
    private Handler handler;
    /**
     * Filled in place by getData and handed to the adapter in initUI; reassigning it would leave
     * the adapter showing the old instance.
     */
    private ArrayList<HealthyLifeBean> list = new ArrayList<HealthyLifeBean>();
    private AbPullListView ijk_list_listview;
    private HealthyLifeListAdatper myAdapter;
    /**
     * Next page number for load-more; set to 2 after a successful refresh and raised only when a
     * load-more returns rows, so an empty page is asked for again on the next pull.
     */
    private int page = 1;
    private int pagesize = 10;
    /**
     * 1 means the next response replaces the list (refresh), 2 means it is appended (load more);
     * it stays 2 after a load-more until onRefresh sets it back to 1.
     */
    int type = 1;
    private ProgressDialog pd = null;
    /**
     * Server info text from the last parsed response, shown by the handler for message 0; it keeps
     * its old value when a request fails or the JSON has no status.
     */
    private String info = "";
    /**
     * 1 while a request is in flight, 0 otherwise; cleared in onFinish, which runs after both
     * success and failure.
     */
    private int httpFinishFalg = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.healthy_life_list);
        // initData starts the request before initUI builds handler and myAdapter; the callbacks
        // use both, so they rely on the response arriving after onCreate has returned.
        initData();
        initUI();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initData() {
        // Cancelable so the user can dismiss it; onFinish dismisses it too, and every later
        // request's onFinish calls dismiss again on the same dialog.
        pd = ProgressDialog.show(this, "", HttpUrlConfig.loadingMsg);
        pd.setCancelable(true);
        getData(1);
    }

    /**
     * 获取网络数据
     */
    private void getData(final int mypage) {
        // A call while a request is running only shows a toast and sends nothing, so pulls during
        // loading do not stack requests.
        if (httpFinishFalg == 1) {
            Toast.makeText(this, HttpUrlConfig.listLoadingWating, Toast
                    .LENGTH_SHORT).show();
        } else {
            httpFinishFalg = 1;
            RequestParams params = new RequestParams();
            params.put("v_login_id", CacheUtil.userid + "");
            // Page numbers start at 1; refresh always sends 1 and load-more sends the current page
            // field.
            params.put("p", mypage + "");
            YzyHttpClient.get(this, HttpUrlConfig.getSuggest, params, new
                    AsyncHttpResponseHandler() {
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
                                        // Refresh clears before adding so the new first page
                                        // replaces everything, and page becomes 2 so the next
                                        // load-more asks for the second page.
                                        if (type == 1) {
                                            /* 直接刷新 */
                                            list.clear();
                                            page = 2;
                                        }
                                        // An empty data array is not an error: it takes message 5,
                                        // which redraws and says the data is up to date. Example:
                                        // after a refresh page is 2; a load-more returning 10 rows
                                        // makes it 3, one returning none leaves it 2.
                                        if (pList.length() != 0) {
                                            if (type == 2) {
                                                page++;
                                                /* 加载更多 */
                                            }
                                            for (int i = 0; i < pList.length(); i++) {
                                                JSONObject hObj = pList.getJSONObject(i);
                                                HealthyLifeBean hlb = new HealthyLifeBean();
                                                hlb.setH_info(hObj.getString("v_title"));
                                                hlb.setH_time(hObj.getString("d_date"));
                                                hlb.setContinuedays(hObj.getInt("d_continue"));
                                                hlb.setD_end_date(hObj.getString("d_end_date"));

                                                // Only the first userinfo entry is read; an empty
                                                // array or missing key throws JSONException, which
                                                // ends parsing with message 0 and keeps the rows
                                                // already added to list.
                                                JSONArray uList = hObj.getJSONArray("userinfo");
                                                hlb.setH_name(uList.getJSONObject(0).getString
                                                        ("v_org_name"));
                                                hlb.setH_user_name(uList.getJSONObject(0).getString
                                                        ("v_real_name"));
                                                hlb.setH_user_id(uList.getJSONObject(0)
                                                        .getString("v_doctor_id"));
                                                hlb.setV_file(hObj.getString("v_file"));
                                                hlb.setV_suggest_id(hObj.getString("v_suggest_id"));
                                                // suggest_tips is optional; without it the bean's
                                                // tip list is never set.
                                                if (hObj.has("suggest_tips")) {
                                                    ArrayList<HealthyLifeInfoItemBean> tipsList =
                                                            new ArrayList<HealthyLifeInfoItemBean>();
                                                    // The list is attached before it is filled, so the
                                                    // bean holds every tip added below.
                                                    hlb.setHliiList(tipsList);
                                                    JSONArray tips = hObj.getJSONArray
                                                            ("suggest_tips");
                                                    for (int j = 0; j < tips.length(); j++) {
                                                        JSONObject tipObj = tips.getJSONObject(j);
                                                        HealthyLifeInfoItemBean hlii = new
                                                                HealthyLifeInfoItemBean();
                                                        hlii.setContent(tipObj.getString
                                                                ("v_tips_content"));
                                                        hlii.setI_notify_cycle(tipObj.getString
                                                                ("i_notify_cycle"));
                                                        hlii.setI_notify_day(tipObj.getString
                                                                ("i_notify_day"));
                                                        hlii.setId(tipObj.getInt("v_tips_id"));
                                                        hlii.setSuggestid(tipObj.getString
                                                                ("v_suggest_id"));
                                                        hlii.setNotice_state(tipObj.getString
                                                                ("i_status"));
                                                        tipsList.add(hlii);
                                                    }
                                                }
                                                list.add(hlb);
                                            }
                                            // Handler callbacks run on the thread that owns
                                            // handler, where the adapter is told to redraw.
                                            handler.sendEmptyMessage(1);
                                        } else {
                                            handler.sendEmptyMessage(5);
                                        }
                                    } else {
                                        // Any status other than 1 shows the server's info text as
                                        // a toast.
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
                            // Failure shows info as well, which still holds the previous
                            // response's text, or the empty string if nothing was parsed yet.
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Cleared here rather than in onSuccess so a failed request also frees
                            // the way for the next one.
                            httpFinishFalg = 0;
                            if (pd != null) {
                                pd.dismiss();
                            }
                        }
                    });
        }
    }

    private void initUI() {

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int msgId = msg.what;
                // Codes: 0 is an error toast with info, 1 means rows changed, 5 means no new rows.
                if (msgId == 0) {
                    Toast.makeText(HealthyLifeList.this, info, Toast.LENGTH_SHORT).show();
                } else if (msgId == 1) {
                    myAdapter.notifyDataSetChanged();
                } else if (msgId == 5) {
                    myAdapter.notifyDataSetChanged();
                    Toast.makeText(HealthyLifeList.this, "已是最新数据！", Toast.LENGTH_SHORT)
                            .show();
                }
                // Both pull indicators are stopped for every code, since the message does not say
                // whether a refresh or a load-more started the request.
                ijk_list_listview.stopRefresh();
                ijk_list_listview.stopLoadMore();
                return true;
            }
        });

        comment_list_back = (ImageView) findViewById(R.id.comment_list_back);
        comment_list_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /* 列表 */
        ijk_list_listview = (AbPullListView) findViewById(R.id.ijk_list_listview);

        // The adapter holds the same list instance that getData changes.
        myAdapter = new HealthyLifeListAdatper(this, list);
        ijk_list_listview.setAdapter(myAdapter);

        // 设置可刷新可加载更多
        ijk_list_listview.setPullRefreshEnable(true);
        ijk_list_listview.setPullLoadEnable(true);

        // 设置进度条的样式
        ijk_list_listview.getHeaderView().setHeaderProgressBarDrawable(getResources()
                .getDrawable(R.drawable.progress_circular));
        ijk_list_listview.getFooterView().setFooterProgressBarDrawable(this.getResources()
                .getDrawable(R.drawable.progress_circular));

        // Shown by the list view while the adapter has no rows.
        TextView list_empty_text = (TextView) findViewById(R.id.ijk_list_empty_text);
        ijk_list_listview.setEmptyView(list_empty_text);

        ijk_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a data row; list indexes are one less than the click position,
                // so a click at position 3 opens list.get(2). The cast needs HealthyLifeBean to be
                // Serializable, else it throws ClassCastException.
                if (position > 0) {
                    Intent intent = new Intent(HealthyLifeList.this, HealthyLifeInfo.class);
                    intent.putExtra("healthyLifeBean", (Serializable) list.get(position - 1));
                    startActivity(intent);
                }
            }
        });

        ijk_list_listview.setAbOnListViewListener(new AbOnListViewListener() {

            @Override
            public void onRefresh() {
                //刷新
                type = 1;
                // Setting type to 1 first makes the response clear the list; page 1 is always
                // requested.
                getData(1);
            }

            @Override
            public void onLoadMore() {
                //加载更多
                if (httpFinishFalg == 0) {
                    // type becomes 2 only when no request is running, so a load-more during a
                    // refresh does not change how that refresh's response is applied; getData then
                    // only shows the wait toast.
                    type = 2;
                }
                // page was advanced by the last successful response, so this asks for the page
                // after those already shown.
                getData(page);
            }
        });

    }
}
