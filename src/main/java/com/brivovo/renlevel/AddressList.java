/*
 * Shows the signed-in user's saved addresses in a pull-to-refresh list loaded from the server,
 * with the default address moved to the top. Fetch and delete callbacks change the shared `list`
 * in place and then send message 1 (success) or 0 (failure) to `handler`. The handler dismisses
 * any progress dialog, refreshes the adapter or toasts `info`, and stops the list's refresh
 * indicators. Tapping an item opens `AddressAdd` with that address, and a long press asks for
 * confirmation before deleting it. The "action.refreshMyAddress" broadcast reloads the list.
 */
package com.brivovo.renlevel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.adatper.AddressListAdapter;
import com.brivovo.renlevel.bean.AddressBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressList extends BaseActivity {
	private ImageView address_list_add, comment_list_back;
	private AbPullListView ijk_list_listview;
	private AddressListAdapter myAdapter;
	/**
	 * Backs the adapter directly, so it is only changed in place (clear, add, set, remove) and
	 * never reassigned; a new list object would leave the adapter showing the old one.
	 */
	private ArrayList<AddressBean> list = new ArrayList<AddressBean>();
	private int page = 1, pagesize = 10;
	/**
	 * Set to 1 for pull-refresh and broadcast reloads and to 2 for load-more.
	 */
	int type = 1;
	/**
	 * Created only when a delete is submitted; the handler dismisses it after any result if it is
	 * non-null.
	 */
	private ProgressDialog pd = null;
	/**
	 * Holds the "info" text of the latest parsed server reply. Message 0 toasts it, so a network
	 * failure shows whatever was stored last, which is empty at first.
	 */
	private String info = "";

	/**
	 * Set to 1 while a fetch is in flight and reset to 0 in onFinish; this keeps two fetches from
	 * running at once.
	 */
	private int httpFinishFalg = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list);
		IntentFilter i = new IntentFilter();
		/* 注册地址列表刷新广播 */
		i.addAction("action.refreshMyAddress");
		// Must stay paired with the unregister in onDestroy; unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		registerReceiver(mRefreshBroadcastReceiver, i);
		// The fetch starts before initUI creates `handler` and `myAdapter`. The response callbacks
		// use both, so they depend on arriving after onCreate returns.
		initData();
		initUI();
	}

	@Override
	protected void onDestroy() {
		// 解除Receiver
		super.onDestroy();
		this.unregisterReceiver(mRefreshBroadcastReceiver);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void initData() {
		getData();
	}

	private void getData() {
		// A second call during a fetch only shows a wait toast and sends no handler message. Its
		// pull-refresh indicator is stopped when the first request's result arrives.
		if (httpFinishFalg == 1) {
			Toast.makeText(AddressList.this, HttpUrlConfig.listLoadingWating,
					Toast.LENGTH_SHORT).show();
		} else {
			httpFinishFalg = 1;
			RequestParams params = new RequestParams();
			params.put("v_userid", CacheUtil.userid + "");
			YzyHttpClient.get(this, HttpUrlConfig.getaddress, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								// Only a 200 status touches the list and messages the handler;
								// other success codes do neither.
								if (statusCode == 200) {
									JSONObject obj = new JSONObject(content);
									info = obj.getString("info");
									// A reply with status 1 and non-empty data replaces the list.
									// Any other reply empties it, so the empty view is shown.
									if (obj.getInt("status") == 1
											&& EmptyUtil.IsNotEmpty(obj
													.getString("data"))) {
										JSONArray aList = obj
												.getJSONArray("data");
										list.clear();
										Gson gson = new Gson();
										for (int i = 0; i < aList.length(); i++) {
											// Each array element is turned back into a JSON string
											// and parsed by Gson into an AddressBean.
											AddressBean ab = gson.fromJson(aList.get(i).toString(), AddressBean.class);
											list.add(ab);
										}
									} else {
										list.clear();
									}
									// 默认地址移到第一位
									for (int i = 0; i < list.size(); i++) {
										if (list.get(i).getI_is_default().equals("1") && i != 0) {
											AddressBean ad = list.get(0);
											list.set(0, list.get(i));
											list.set(i, ad);
										}
									}
									handler.sendEmptyMessage(1);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// If parsing fails before "info" is read, the toast shows the
								// previous reply's message.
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
							// Runs after both success and failure, so the guard is always
							// released.
							httpFinishFalg = 0;
							super.onFinish();
						}

					});
		}
	}

	private Handler handler;

	private void initUI() {
		// A single handler serves both fetch and delete results. Message 1 redraws from `list`;
		// message 0 toasts `info`.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				int msgId = msg.what;
				if (null != pd) {
					pd.dismiss();
				}
				if (msgId == 0) {
					Toast.makeText(AddressList.this, info, Toast.LENGTH_SHORT)
							.show();
				} else if (msgId == 1) {
					myAdapter.notifyDataSetChanged();
				}
				// Both indicators are stopped whatever action caused the message, which also ends
				// a pull-refresh after a delete.
				ijk_list_listview.stopRefresh();
				ijk_list_listview.stopLoadMore();
				return true;
			}
		});

		address_list_add = (ImageView) findViewById(R.id.address_list_add);
		address_list_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressList.this, AddressAdd.class);
				startActivity(intent);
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
		myAdapter = new AddressListAdapter(AddressList.this, list);
		ijk_list_listview.setAdapter(myAdapter);
		ijk_list_listview.setChoiceMode(AbPullListView.CHOICE_MODE_SINGLE);
		ijk_list_listview.setPullRefreshEnable(true);
		ijk_list_listview.setPullLoadEnable(false);
		ijk_list_listview.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		ijk_list_listview.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		TextView list_empty_text = (TextView) findViewById(R.id.ijk_list_empty_text);
		ijk_list_listview.setEmptyView(list_empty_text);
		ijk_list_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapter rows are offset by one header row, so position 1 maps to
						// list index 0 and position 0 is ignored.
						if (position > 0) {
							// Marks the tapped row as current so the adapter can highlight it.
							myAdapter.cur_pos = position - 1;
							myAdapter.notifyDataSetChanged();
							Intent intent = new Intent(AddressList.this,
									AddressAdd.class);
							// The cast requires AddressBean to implement Serializable; otherwise
							// it throws ClassCastException.
							intent.putExtra("address", (Serializable) list.get(position - 1));
							startActivity(intent);
						}
					}
				});
		//长按删除
		ijk_list_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {

				// Highlights the pressed row before the confirmation dialog opens.
				myAdapter.cur_pos=position-1;
				myAdapter.notifyDataSetChanged();
				new AlertDialog.Builder(AddressList.this).setTitle("删除确认").setIcon(R.drawable.ic_launcher).setMessage("确定要删除该地址么？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					//删除确认
			        @Override
		            public void onClick(DialogInterface dialog, int which) {
			        	deleteAddress();
		            }

					private void deleteAddress() {
						// Assigned to `pd` so the handler can dismiss it. Because it is
						// cancelable, the user can close it while the request keeps running.
						pd = ProgressDialog.show(AddressList.this, "", "数据提交中...");
				         pd.setCancelable(true);	
				         
				         AddressBean ab =list.get(position-1);
				         
				         RequestParams params = new RequestParams();
				         params.put("v_address_id", ab.getV_address_id());
				         
				         YzyHttpClient.postRequestParams(HttpUrlConfig.deleteAddress, params, new AsyncHttpResponseHandler(){

							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								if (statusCode == 200) {
	  					    		   try {
										JSONObject obj = new JSONObject(content);
											info = obj.getString("info");
											if (obj.getInt("status") == 1) {
											    // The row is removed locally instead of refetching
											    // the list, and message 1 then redraws the adapter.
											    list.remove(position-1);
											    handler.sendEmptyMessage(1);
											} else {
											    handler.sendEmptyMessage(0);
											}
									} catch (JSONException e) {
										e.printStackTrace();
										handler.sendEmptyMessage(0);
									}
	   						}else{
	   							handler.sendEmptyMessage(0);
	   						}
							}

							@Override
							public void onFailure(int statusCode,
									Throwable error, String content) {
								super.onFailure(statusCode, error, content);
								handler.sendEmptyMessage(0);
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
				        	 
				         });
					}
		        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            }
		        }).create().show();
				return true;
            }
            
        });
		ijk_list_listview.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() { // 下拉刷新
				type = 1;
				getData();
			}

			@Override
			public void onLoadMore() { // 加载更多
				type = 2;
			}
		});

	}
	
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver()
    {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Only reloads for the action registered in onCreate.
			if(intent.getAction().equals("action.refreshMyAddress"))
			{
				type = 1;
				// Goes through getData, so a broadcast that arrives during a fetch only produces
				// the wait toast.
				initData();
			}
		}

    	
    };

}
