/*
 * Lists the logged-in user's after-sale requests page by page, with pull to refresh and pull to
 * load more. getData fetches one page for CacheUtil.userid. Its callback parses each request and
 * its decoded replies into list, then posts to the handler, which refreshes the adapter or shows a
 * toast and always stops the pull animations. The type field tells the callback whether to replace
 * the list and reset page, or to append and advance it, and httpFinishFalg lets only one request
 * run at a time. Tapping a row opens the chat screen for that request.
 */
package com.brivovo.renlevel;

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
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.adatper.MyCustomerServiceListAdapter;
import com.brivovo.renlevel.bean.AfterSaleBean;
import com.brivovo.renlevel.bean.ReplyBean;
import com.brivovo.renlevel.consult.OnlineChat;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.Base64Util;
import com.brivovo.renlevel.util.EmptyUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的客户服务
 */
public class MyCustomerServiceList extends BaseActivity {
    private ImageView address_list_add, comment_list_back;
    private AbPullListView ijk_list_listview;
    private ArrayList<AfterSaleBean> list = new ArrayList<AfterSaleBean>();
    private MyCustomerServiceListAdapter myAdapter;
    /**
     * Next page to ask for on load more; a refresh sets it to 2 because the refresh itself fetched
     * page 1.
     */
    private int page = 1;
    private int pagesize = 10;
    /**
     * Starts at 1, so the first load from initData is treated as a refresh that clears the list.
     */
    int type = 1;//1.刷新  2.加载更多
    private Handler handler;
    private String info = "";

    /**
     * Set in getData before each request and cleared in onFinish, which runs after success and
     * failure alike.
     */
    private int httpFinishFalg = 0;//0.可请求网络 1.正在请求网络

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_customer_service_list);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int msgId = msg.what;
                if (msgId == 0) {
                    Toast.makeText(MyCustomerServiceList.this, info, Toast.LENGTH_SHORT).show();
                } else if (msgId == 1) {//刷新数据
                    myAdapter.notifyDataSetChanged();
                } else if (msgId == 5) {
                    Toast.makeText(MyCustomerServiceList.this, "已是最新数据！", Toast.LENGTH_SHORT).show();
                }

                // Runs for every message, so neither the header nor the footer indicator is left
                // spinning, whatever the outcome.
                ijk_list_listview.stopRefresh();
                ijk_list_listview.stopLoadMore();
                return true;
            }
        });
        // initData is called before initUI, but the handler can use myAdapter safely because the
        // response reaches the main thread only after onCreate returns.
        initData();
        initUI();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    //初始化数据
    private void initData() {
        getData(1);
    }

    //获取数据
    private void getData(final int mypage) {
        // A call made while a request is running only shows a wait toast; the requested page is
        // dropped, not queued.
        if (httpFinishFalg == 1) {
            Toast.makeText(this, HttpUrlConfig.listLoadingWating, Toast.LENGTH_SHORT).show();
        } else {
            httpFinishFalg = 1;
            RequestParams params = new RequestParams();
            params.put("v_login_id", CacheUtil.userid + "");
            params.put("p", mypage + "");

            YzyHttpClient.get(this,
                    HttpUrlConfig.get_after_Sale, params,
                    new AsyncHttpResponseHandler() {
                        public void onSuccess(int statusCode, String content) {
                            super.onSuccess(statusCode, content);
                            try {
                                if (statusCode == 200) {
                                    JSONObject obj = new JSONObject(content);
                                    info = obj.getString("info");
                                    if (obj.getInt("status") == 1) {
                                        if (EmptyUtil.IsNotEmpty(obj.getString("data"))) {
                                            JSONArray pList = obj.getJSONArray("data");
                                            // type still matches the pull that started this
                                            // request, because the listeners change it only when
                                            // no request is running.
                                            if (type == 1) {
                                                list.clear();
                                                page = 2;
                                            }
                                            // An empty page posts 5 for the "latest data" toast
                                            // and still falls through to post 1 below. On load
                                            // more page is not advanced, so the same page is asked
                                            // for next time.
                                            if (pList.length() == 0) {//刷新数据没有最新条数
                                                handler.sendEmptyMessage(5);
                                            } else {
                                                // After a refresh page is 2; a load more asks for
                                                // page 2 and, if rows come back, page becomes 3.
                                                if (type == 2) page++;
                                                Gson gson = new Gson();
                                                for (int i = 0; i < pList.length(); i++) {
                                                    JSONObject dObj = pList.getJSONObject(i);
                                                    AfterSaleBean asb = gson.fromJson(pList.getString(i),
                                                            AfterSaleBean.class);
                                                    // An empty picture name becomes an empty string
                                                    // instead of photoDir alone.
                                                    if (EmptyUtil.IsNotEmpty(asb.getV_main_pic()))
                                                        asb.setV_main_pic(HttpUrlConfig.photoDir + asb.getV_main_pic());
                                                    else asb.setV_main_pic("");
                                                    //解析回复数据
                                                    if (EmptyUtil.IsNotEmpty(dObj.getString("sale_reply"))) {
                                                        JSONArray sList = dObj.getJSONArray("sale_reply");
                                                        for (int j = 0; j < sList.length(); j++) {
                                                            ReplyBean rb = gson.fromJson(sList.getString(j),
                                                                    ReplyBean.class);
                                                            if (EmptyUtil.IsNotEmpty(rb.getV_reply_content())) {
                                                                // Reply text comes Base64-encoded and is decoded
                                                                // before it is stored; empty text is left unchanged.
                                                                rb.setV_reply_content(Base64Util.decodeBase64(rb.getV_reply_content()));
                                                            }
                                                            asb.getrList().add(rb);
                                                        }
                                                    }
                                                    list.add(asb);
                                                }
                                            }

                                            handler.sendEmptyMessage(1);
                                        } else {
                                            // A status-1 response whose data is empty is reported
                                            // as a toast with the server's info.
                                            handler.sendEmptyMessage(0);
                                        }
                                    } else {
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(0);
                            }
                        }

                        ;

                        public void onFailure(int statusCode, Throwable error,
                                              String content) {
                            super.onFailure(statusCode, error, content);
                            handler.sendEmptyMessage(0);
                        }

                        ;

                        public void onFinish() {
                            // Resetting here covers success and failure alike, so the next pull is
                            // accepted once this request ends.
                            httpFinishFalg = 0;
                            super.onFinish();
                        }

                        ;
                    });
        }
    }

    //初始化界面
    private void initUI() {
        address_list_add = (ImageView) findViewById(R.id.address_list_add);
        address_list_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This screen finishes when the add screen opens, so it is not left underneath it.
                Intent intent = new Intent(MyCustomerServiceList.this, AddCustomerService.class);
                startActivity(intent);
                finish();
            }
        });

        comment_list_back = (ImageView) findViewById(R.id.comment_list_back);
        comment_list_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ijk_list_listview = (AbPullListView) findViewById(R.id.ijk_list_listview);
        myAdapter = new MyCustomerServiceListAdapter(this, list);
        ijk_list_listview.setAdapter(myAdapter);
        ijk_list_listview.setPullRefreshEnable(true);
        ijk_list_listview.setPullLoadEnable(true);
        ijk_list_listview.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        ijk_list_listview.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

        //设置显示内容为空时的视图
        TextView list_empty_text = (TextView) findViewById(R.id.ijk_list_empty_text);
        ijk_list_listview.setEmptyView(list_empty_text);

        ijk_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Row indices are offset by one: position 0 is not a request, and position n maps
                // to list entry n-1.
                if (position > 0) {
                    Intent intent = new Intent(MyCustomerServiceList.this,
                            OnlineChat.class);
                    // The extras tell OnlineChat how it was opened and pass the whole request,
                    // with its replies, as a Serializable.
                    intent.putExtra("comingType", 0);
                    intent.putExtra("csComintType", 2);
                    intent.putExtra("afterSaleBean", (Serializable) list.get(position - 1));
                    startActivity(intent);
                }
            }
        });

        // 设置事件监听
        ijk_list_listview.setAbOnListViewListener(new AbOnListViewListener() {
            @Override
            public void onRefresh() {
                // type changes only when no request is running, so a pull during a request leaves
                // the running mode alone and getData just shows the wait toast.
                if (httpFinishFalg == 0) type = 1;
                getData(1);
            }

            @Override
            public void onLoadMore() {
                if (httpFinishFalg == 0) type = 2;
                // page is the next page not yet loaded; it advances only after a load more returns
                // rows.
                getData(page);
            }
        });
    }
}
