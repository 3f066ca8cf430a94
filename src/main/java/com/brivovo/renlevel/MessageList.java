/*
 * Shows a pull-to-refresh list of push messages. The user can filter it by category from a popup,
 * open an entry in a screen picked by its type, and delete an entry with a long press. Every load
 * goes through MessageInfoHttp.getData, which gets the shared list, the page, a refresh-or-more
 * flag and the filter string. The answer comes back as a Message to handler, which hides the
 * progress dialog, redraws the adapter and stops both pull animations. Pull-down, a filter change
 * and the refresh broadcast all go back to page 1, while pull-up moves to the next page. Each
 * delete answer that reaches onSuccess sends the refresh broadcast, which this activity receives
 * itself and answers by reloading.
 */
package com.brivovo.renlevel;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.renlevel.httpbuyactivity.MessageInfoHttp;
import com.renlevel.two.view.CustomProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.adatper.MessageListAdapter;
import com.brivovo.renlevel.bean.JpushBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息列表
 */
public class MessageList extends BaseActivity{
	private CustomProgressDialog cpd;
	private ImageView doctor_online_back;//返回
	private RelativeLayout doctor_online_search;//右上角
	private TextView recommend_city;
	private RelativeLayout products_list_rl;
	private AbPullListView ijk_list_listview;//消息列表
	private MessageListAdapter myAdapter;//适配器
	private PopupWindow popupWindow;
	private LinearLayout layout;
	private ListView listView;
	private MessageInfoHttp mInfoHttp;

	/**
	 * Shared by the adapter and the HTTP helper. handler only calls notifyDataSetChanged, so the
	 * list view shows whatever the helper leaves in this list.
	 */
	private ArrayList<JpushBean> list = new ArrayList<JpushBean>();
	/**
	 * Only onLoadMore moves it forward, and every other load path sets it back to 1. handler steps
	 * it back by one when a load-more fails.
	 */
	private int page=1;// 加载更多数据时的起始页，从第1页开始
	int type =1;//type为1代表刷新数据，2代表加载跟多数据
	/**
	 * Toast text that handler shows when a load answers with code 0.
	 */
	private String info = "无数据！";

	/**
	 * Set from the popup index in showPopupWindow, where it can also become "51,52", "71", "92" or
	 * "6". It is sent with every load, so refresh and load-more keep the chosen filter.
	 */
	private String type_id="0";// 消息类型筛选,0代表全部,1是线上咨询，2是线下预约，3是贝多关怀，4是售后提醒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list);
		cpd = CustomProgressDialog.createDialog(this);
		// Touches outside must not cancel it, because only handler or the delete callbacks dismiss
		// it.
		cpd.setCanceledOnTouchOutside(false);
		//注册广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshMessageList");
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		// initUI has to run first, because it creates mInfoHttp, which initData uses at once.
		initUI();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//销毁广播接收器
		this.unregisterReceiver(mRefreshBroadcastReceiver);
	}

	private void initData(){
		cpd = cpd.setMessage("数据请求中，请稍后!");
		cpd.show();
		type = 1;
		page=1;
		mInfoHttp.getData(1,type,list,type_id);
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void initUI(){
		mInfoHttp = new MessageInfoHttp(this,handler);
		doctor_online_back=(ImageView)findViewById(R.id.doctor_online_back);
		doctor_online_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		doctor_online_search=(RelativeLayout)findViewById (R.id.doctor_online_search);
		doctor_online_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turns 60 dp into pixels, rounded to the nearest value: at density 2, 60*2+0.5 =
				// 120.5 gives 120. The width is scaled the same way, so phoneWidth 360 at density
				// 2 gives 720, which becomes the popup's x offset.
				int h = (int)(60 * CacheUtil.phonedensity + 0.5f);
				int w = (int)(CacheUtil.phoneWidth * CacheUtil.phonedensity + 0.5f);
				showPopupWindow(w, h);
			}
		});
		recommend_city = (TextView) findViewById(R.id.recommend_city);
		products_list_rl = (RelativeLayout) findViewById(R.id.products_list_rl);
		ijk_list_listview = (AbPullListView)findViewById(R.id.ijk_list_listview);
		myAdapter = new MessageListAdapter(this,list);
		ijk_list_listview.setAdapter(myAdapter);
		ijk_list_listview.setPullRefreshEnable(true);
		ijk_list_listview.setPullLoadEnable(true);
		ijk_list_listview.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		ijk_list_listview.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		TextView list_empty_text = (TextView)findViewById(R.id.ijk_list_empty_text);
		ijk_list_listview.setEmptyView(list_empty_text);

		//下拉刷新、上拉加载更多
		ijk_list_listview.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				type = 1;
				page = 1;
				mInfoHttp.getData(1,type,list,type_id);
			}

			@Override
			public void onLoadMore() {
				// type 2 marks this load as load-more, so handler can undo the page step if it
				// fails. For example, page goes from 1 to 2, a failure sets it back to 1, and the
				// next pull-up asks for page 2 again.
				type = 2;
				page = page + 1;
				mInfoHttp.getData(page,type,list,type_id);
			}
		});

			ijk_list_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
											   final int arg2, long arg3) {
					// Positions here run one ahead of list indexes, so only 1..list.size() map to
					// a message, and position 3 means list.get(2). Any other position returns
					// false and the long press is not consumed.
					if (arg2 < 1 || arg2 > list.size()) {
						return false;
					}
					new AlertDialog.Builder(MessageList.this)
							.setTitle("提示")
							.setIcon(R.drawable.ic_launcher)
							.setMessage("确定要删除该消息吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									cpd.setMessage("请求处理中，请稍后！");
									cpd.show();
									// arg2 - 1 is fixed when the dialog is confirmed, and
									// onSuccess later removes that index from list.
									delinformation(list.get(arg2 - 1).getInformation_id(),arg2 - 1);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).create().show();
					// Returning true consumes the long press, so the item click does not fire as
					// well.
					return true;
				}
			});
			ijk_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Uses the same offset, so position p shows list.get(p-1). The screen depends
					// on the type string: "51" opens MsgHealthTip, "91" MessageInfobyFriend, "101"
					// MessageInfobyHongBao, "53" IjkInfo, and "92", "93" or any unmatched type
					// open MessageInfo.
					if (position > 0) {
						if ("51".equals(list.get(position - 1).getInformation_type())) {
							Intent intent = new Intent(MessageList.this, MsgHealthTip.class);
							intent.putExtra("jpushBean", (Serializable) list.get(position - 1));
							startActivity(intent);
						}else if("92".equals(list.get(position - 1).getInformation_type()) || "93".equals(list.get(position - 1).getInformation_type())){
							Intent intent = new Intent(MessageList.this, MessageInfo.class);
							intent.putExtra("jpushBean", (Serializable) list.get(position - 1));
							startActivity(intent);
						}else if("91".equals(list.get(position - 1).getInformation_type())){
							Intent intent = new Intent(MessageList.this, MessageInfobyFriend.class);
							intent.putExtra("jpushBean", (Serializable) list.get(position - 1));
							startActivity(intent);
						}else if("101".equals(list.get(position - 1).getInformation_type())){
							Intent intent = new Intent(MessageList.this, MessageInfobyHongBao.class);
							intent.putExtra("jpushBean", (Serializable) list.get(position - 1));
							startActivity(intent);
						}
						else {
							if("53".equals(list.get(position - 1).getInformation_type())){
								Intent intent = new Intent(MessageList.this, IjkInfo.class);
								intent.putExtra("jpushBean", (Serializable) list.get(position - 1));
								// Only type "53" gets the extra "ijk" set to "true".
								intent.putExtra("ijk", "true");
								startActivity(intent);
							}else{
								Intent intent = new Intent(MessageList.this, MessageInfo.class);
								intent.putExtra("jpushBean", (Serializable) list.get(position - 1));
								startActivity(intent);
							}
						}
					}
				}
			});

	}

	public void delinformation(String msgid,final int index){//删除推送信息
		try {
			RequestParams params = new RequestParams();
			params.put("information_id", msgid + "");
			// The parameters are written out by RequestParams.toString and sent as raw UTF-8 bytes
			// in the body. getBytes is what can throw the UnsupportedEncodingException caught
			// below.
			byte[] bytes = params.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(this, HttpUrlConfig.delinformation, entity, new AsyncHttpResponseHandler() {
				@Deprecated
				@Override
				public void onSuccess(int statusCode, String content) {
					cpd.dismiss();
					// Only a 200 answer is parsed. A JSON status of 1 removes the entry at index,
					// and any other status shows the server's info text.
					if (statusCode == 200) {
						try {
							JSONObject obj = new JSONObject(content);
							int status = obj.getInt("status");
							if (status == 1) {
								list.remove(index);
								myAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(MessageList.this, obj.getString("info"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Runs for any answer that reaches onSuccess, whatever its status. This
					// activity's own receiver then reloads page 1 with the current filter.
					sendmsgReceiver();
					super.onSuccess(statusCode, content);
				}
				@Deprecated
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					Toast.makeText(MessageList.this,"删除失败",Toast.LENGTH_SHORT).show();
					// The dialog is also dismissed on failure, so it does not stay on screen.
					cpd.dismiss();
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			// Codes 0, 1 and 5 are handled. 0 is a failure, 1 redraws the list, and 5 redraws it
			// and shows a note. Any other code only dismisses the dialog and stops the animations.
			int msgId = msg.what;
			if(cpd!=null){
				cpd.dismiss();
			}
			if(msgId == 0){
				if(type == 2) page--;//加载失败的页下次重新加载
				Toast.makeText(MessageList.this,info, Toast.LENGTH_SHORT).show();
			}else if(msgId == 1){//访问成功
				myAdapter.notifyDataSetChanged();
			}else if(msgId == 5){
				myAdapter.notifyDataSetChanged();
				Toast.makeText(MessageList.this, "已是最新数据！", Toast.LENGTH_SHORT).show();
			}
			// Both stop calls run for every code, since the handler does not track which pull
			// started the load.
			ijk_list_listview.stopRefresh();
			ijk_list_listview.stopLoadMore();
			return true;
		}
	});


	/** 弹出PopupWindow对话框 */
	public void showPopupWindow(final int x,final int y) {
		// Each call inflates a new popup and a new list view.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.text, R.id.tv_text, cityTitle));
		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup takes a third of the display width, so 1080 pixels gives 360.
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 3);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		// Placed from the top-left corner of products_list_rl's window, moved by the x and y the
		// caller passes.
		popupWindow.showAtLocation(products_list_rl, Gravity.TOP | Gravity.LEFT, x, y);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				recommend_city.setText(cityTitle[arg2]);
				// Maps the popup index to a filter. Indexes 1-4 keep their own number, 5 gives
				// "51,52", 6 gives "71", 7 gives "92", 8 gives "6", and index 0 gives "0".
				if(arg2==1){
					type_id="1";
				}else if(arg2==2){
					type_id="2";
				}else if(arg2==3){
					type_id="3";
				}else if(arg2==4){
					type_id="4";
				}else if(arg2==5){
					type_id="51,52";
				}else if(arg2==6){
					type_id="71";
				}else if(arg2==7){
					type_id="92";
				}else if(arg2==8){
					type_id="6";
				}else {
					type_id="0";
				}
				// A new filter starts again from page 1, so later load-mores page through the new
				// filter.
				type = 1;
				page = 1;
				mInfoHttp.getData(1, type, list, type_id);
				popupWindow.dismiss();
				// Cleared after dismissal, because the next tap on the corner button builds a
				// fresh popup.
				popupWindow = null;
			}
		});
	}
	/**
	 * The index order must match the mapping in showPopupWindow, and the chosen title is copied
	 * into recommend_city.
	 */
	private String[] cityTitle = {"全部", "线上咨询", "线下预约", "贝多关怀", "售后提醒", "健康建议", "群组消息", "医生好友", "其它提醒"};//消息类型筛选选项
	//刷新广播接收者
	public BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This is the only action registered in onCreate, and sendmsgReceiver also sends it
			// after a delete.
			if (intent.getAction().equals("action.refreshMessageList")) {
				type = 1;
				page = 1;
				mInfoHttp.getData(1,type,list,type_id);
			}
		}
	};
	public void sendmsgReceiver(){
		// A broadcast without a target class, so any receiver registered for this action gets it,
		// including the one in this activity.
		Intent intent = new Intent();
		intent.setAction("action.refreshMessageList");
		sendBroadcast(intent);
	}

}
