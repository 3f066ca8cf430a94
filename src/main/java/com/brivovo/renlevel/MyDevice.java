/*
 * Shows the user's family members, devices and device bindings in three grids, all filled from one
 * server request keyed by the cached user id. familyAnddevice refills the three shared lists in
 * the HTTP callback and then posts a message to the handler, which either refreshes all three
 * adapters or toasts the server's info text. Each list ends with a synthetic add tile, and the
 * grid click handlers rely on that tile being the last entry. A broadcast with action
 * "action.refreshMyDevice" reloads the data while the activity lives, since the receiver is
 * registered in onCreate and removed in onDestroy.
 */
package com.brivovo.renlevel;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.adatper.BindGridViewAdapter;
import com.brivovo.renlevel.adatper.DeviceGridViewAdapter;
import com.brivovo.renlevel.adatper.MembersGridViewAdapter;
import com.brivovo.renlevel.bean.DeviceBean;
import com.brivovo.renlevel.bean.Family;
import com.brivovo.renlevel.customView.MyGridView;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的设备
 * 
 */
public class MyDevice extends BaseActivity {
	private MyGridView bd_GridView; //绑定设备
	private BindGridViewAdapter bd_myAdapter;
	
					
	private MyGridView sb_GridView; //我的设备
	private DeviceGridViewAdapter sb_myAdapter;
	
	private MyGridView cy_GridView; //成员
	private MembersGridViewAdapter cy_myAdapter;
	
	/**
	 * After a successful load each list ends with an add tile; bdlists holds only those devices
	 * from sblists that have bound family members, plus its own add tile.
	 */
	private ArrayList<DeviceBean> sblists = new ArrayList<DeviceBean>();
	private ArrayList<DeviceBean> bdlists = new ArrayList<DeviceBean>();
	private ArrayList<Family> cylists = new ArrayList<Family>();
	
	private ProgressDialog pd = null;
	/**
	 * Server info text from the last parsed response, shown by a what-0 message and reset to empty
	 * after every handled message.
	 */
	private String info = "";
	
	private ImageView my_device_back;
	
	private Handler handler;
	
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver(){
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.refreshMyDevice")) {
				initData();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_device);
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// what 1 means the lists were refilled; what 0 shows info, which stays empty when
				// the request failed before any response was parsed.
				int msgId = msg.what;
				if (pd != null) {
					pd.dismiss();
				}
				if (msgId == 0) {
					Toast.makeText(MyDevice.this, info, Toast.LENGTH_SHORT).show();
				} else if(msgId==1){
					sb_myAdapter.notifyDataSetChanged();
					cy_myAdapter.notifyDataSetChanged();
					bd_myAdapter.notifyDataSetChanged();
				}
				info = "";
				return false;
			}
		});
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshMyDevice");  //刷新数据
		// Paired with unregisterReceiver in onDestroy, so refresh broadcasts are only handled
		// between onCreate and onDestroy.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		
		
		// initData only starts the asynchronous request and returns; initUI then builds the grids
		// over the same list objects the callback fills.
		initData();
		
		initUI();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}
	
	
	private void initData() {
		familyAnddevice();
	}
	
	
	/**
	 * 获取设备和家庭成员
	 */
	private void familyAnddevice(){
		// The dialog is closed either by the handler or by onFinish, whichever runs first; the
		// second dismiss finds it already closed.
		pd = ProgressDialog.show(this, "", HttpUrlConfig.loadingMsg);
		pd.setCancelable(true);
		RequestParams params = new RequestParams();
		// The user id is concatenated with an empty string, so it is sent as text whatever its
		// type.
		params.put("v_userid",CacheUtil.userid+"");
		YzyHttpClient.get(this, HttpUrlConfig.familyAnddevice, params, new AsyncHttpResponseHandler(){
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					// A success callback with any status other than 200 sends no message, so
					// nothing is shown and only onFinish closes the dialog.
					if (statusCode == 200) {
						JSONObject obj = new JSONObject(content);
						info = obj.getString("info");
						if (obj.getInt("status")==1) {
							Family fb;
							DeviceBean db;
							Gson gson = new Gson();
							// The lists are cleared and refilled in place rather than replaced,
							// because the adapters were built over these same list objects.
							sblists.clear();
							cylists.clear();
							bdlists.clear();
							JSONObject dataObj = obj.getJSONObject("data");
							// The key must exist and its text must be non-empty before it is read
							// as an array; otherwise the member grid gets only the add tile.
							if (dataObj.has("familys" )&& EmptyUtil.IsNotEmpty(dataObj.getString("familys"))) {
								JSONArray fList = dataObj.getJSONArray("familys");
								for (int i = 0; i < fList.length(); i++) {
									fb = gson.fromJson(fList.getString(i), Family.class);
									String img_url = "drawable://2130838414";
									// Sex "2" selects the alternate image; any other value,
									// including null, keeps the default one.
									if ("2".equals(fb.getI_sex())) {
										img_url = "drawable://2130837583";
									}
									fb.setF_img_url(img_url);
									cylists.add(fb);
								}
							}
							
							
							// Appended even when no members came back, so after status 1 cylists
							// always has at least one entry.
							Family addFb = new Family();
							addFb.setV_name("添加成员");
							addFb.setF_img_url("drawable://2130838261");
							cylists.add(addFb);
							
							
							
							if (dataObj.has("device" )&& EmptyUtil.IsNotEmpty(dataObj.getString("device"))) {
								JSONArray dList = dataObj.getJSONArray("device");
								for (int i = 0; i < dList.length(); i++) {
									db = gson.fromJson(dList.getString(i), DeviceBean.class);
									// Types xyy and xty get their own images; any other type, or
									// an empty one, gets the same default image.
									if (EmptyUtil.IsNotEmpty(db.getV_device_type_id())) {
										if ("xyy".equals(db.getV_device_type_id())) {
											db.setV_main_pic("drawable://2130838266");
										} else if ("xty".equals(db.getV_device_type_id())) {
											db.setV_main_pic("drawable://2130838265");
										} else {
											db.setV_main_pic("drawable://2130838133");
										}
									}else {
										db.setV_main_pic("drawable://2130838133");
									}
									sblists.add(db);
									// Every device goes into sblists, but only devices with at
									// least one bound family also go into bdlists.
									if (db.getDeviceBDfamilys()!=null && db.getDeviceBDfamilys().size()>0) {
										bdlists.add(db);
									}
								}
							}
							
							DeviceBean addDb = new DeviceBean();
							addDb.setV_device_name("添加设备");
							addDb.setV_main_pic("drawable://2130838261");
							// For example, two devices with one of them bound give sblists three
							// entries and bdlists two.
							sblists.add(addDb);
							
							DeviceBean addBd = new DeviceBean();
							addBd.setV_device_name("添加绑定");
							addBd.setV_main_pic("drawable://2130838261");
							bdlists.add(addBd);
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Info may already hold the server text if the error came after it was read;
					// otherwise the toast is empty.
					handler.sendEmptyMessage(0);
				}
			};
			
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				// Info is never set on this path, so the toast shows whatever info currently
				// holds, normally empty.
				handler.sendEmptyMessage(0);
			};
			
			public void onFinish() {
				super.onFinish();
				if (pd != null) {
					pd.dismiss();
				}
			};	
		});
	}
	
	
	private void initUI() {
		bd_GridView = (MyGridView) findViewById(R.id.bd_GridView);
		bd_myAdapter = new BindGridViewAdapter(this, bdlists);
		bd_GridView.setAdapter(bd_myAdapter);
		bd_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last position is the add tile: it opens AddBind with comingType 0 for a new
				// binding, while any other position sends comingType 1 with the chosen device;
				// both pass the full device and member lists.
				if (position == bdlists.size()-1) {
					Intent intent = new Intent(MyDevice.this,AddBind.class);
					intent.putExtra("sblists",sblists);
					intent.putExtra("cylists", cylists);
					intent.putExtra("comingType", 0);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MyDevice.this,AddBind.class);
					intent.putExtra("deviceBind", bdlists.get(position));
					intent.putExtra("sblists",sblists);
					intent.putExtra("cylists", cylists);
					intent.putExtra("comingType", 1);
					startActivity(intent);
				}
			}
		});
		
		
		sb_GridView = (MyGridView) findViewById(R.id.sb_GridView);
		sb_myAdapter = new DeviceGridViewAdapter(this, sblists);
		sb_GridView.setAdapter(sb_myAdapter);
		sb_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With three entries, position 2 opens AddDevice and positions 0 and 1 open the
				// details of that device.
				if (position == sblists.size()-1) {
					Intent intent = new Intent(MyDevice.this,AddDevice.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MyDevice.this, MyDerviceInfo.class);
					intent.putExtra("deviceBean", sblists.get(position));
					startActivity(intent);
				}
			}
		});
		
		
		
		cy_GridView = (MyGridView) findViewById(R.id.cy_GridView);
		cy_myAdapter = new MembersGridViewAdapter(this, cylists);
		cy_GridView.setAdapter(cy_myAdapter);
		cy_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The add tile opens AddMember; any other position opens that member's details.
				if (position == cylists.size()-1) {
					Intent intent = new Intent(MyDevice.this,AddMember.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MyDevice.this,MyMemberInfo.class);
					intent.putExtra("family", cylists.get(position));
					startActivity(intent);
				}
			}
		});
		
		
		my_device_back = (ImageView) findViewById(R.id.my_device_back);
		my_device_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back image behaves the same as the system back key.
				onBackPressed();
			}
		});
	}
	
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
