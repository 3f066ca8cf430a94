/*
 * Activity that shows the user's consultations as a paged, pull-to-refresh list and opens a chat
 * for the tapped row. getData sends a GET with the user id, the page number and is_friend, parses
 * each consult_list entry into a ConsultBean with Gson, copies doctor fields into it and adds it
 * to the list the adapter shares. The header reload sets type 1, which clears the list, and the
 * footer load sets type 2, which appends; httpFinishFalg allows one request at a time. Results go
 * through the Handler, which ends the dialog and both pull animations. A broadcast and onResume
 * redraw the list without fetching.
 */
package com.brivovo.renlevel.consult;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.two.view.CustomProgressDialog;
import com.renlevel.view.AbPullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.BaseActivity;
import com.brivovo.renlevel.MainActivity;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.adatper.MyConsultationListAdapter;
import com.brivovo.renlevel.bean.ConsultBean;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.ReplyBean;
import com.brivovo.renlevel.bean.UserBean;
import com.brivovo.renlevel.bean.gsonDeserializer.ReplyDeSerializer;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyConsultationList extends BaseActivity implements 
     AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener
{
	/**
	 * Last created instance, assigned in onCreate and cleared in its onDestroy. getInstance
	 * returns null before the first onCreate and after that instance is destroyed.
	 */
	private static MyConsultationList singleton;
	/**
	 * Created in initUI and shared with the adapter, so clearing or adding here changes what the
	 * list view shows once the adapter is notified.
	 */
	private ArrayList<ConsultBean> list;
	private MyConsultationListAdapter myAdapter;
	private ListView myClistView;
	private RelativeLayout products_list_rl,doctor_online_search;
    private TextView recommend_city;
 	private ImageView comment_list_back, address_list_add;
 	private AbPullToRefreshView mAbPullToRefreshView = null;
 	/**
 	 * Next page for a footer load. A successful reload sets it to 2, and each non-empty footer
 	 * page adds one: reload page 1, then footer loads page 2 and sets it to 3.
 	 */
 	private int page = 1;
 	/**
 	 * 1 replaces the list with the response and 2 appends to it; the pull callbacks change it only
 	 * while no request is running.
 	 */
 	int type = 1;
	private CustomProgressDialog cpd;
	private String is_friend = "all"; // 所有咨询总志
	/**
	 * Server message from the last parsed response; message 0 shows it only when it is not empty.
	 */
	private String info="";
	/**
	 * Every message dismisses the dialog and ends both pull animations, whatever its code: 0 shows
	 * info, 1 redraws the list, and 5 tells the user there is no newer data.
	 */
	private Handler handler = new Handler(new android.os.Handler.Callback() 
    {		
        public boolean handleMessage(Message msg) 
        {
            int msgId = msg.what;
            if (cpd != null) 
            {
				cpd.dismiss();
			}
            switch (msgId) 
            {
            case 0:
            	if(EmptyUtil.IsNotEmpty(info))
            	{
            		Toast.makeText(MyConsultationList.this, info, Toast.LENGTH_SHORT).show();
            	}
            	break;
            case 1:   
            	myAdapter.notifyDataSetChanged();          	
            	break;  
            case 5:
            	Toast.makeText(MyConsultationList.this, "已是最新数据！", Toast.LENGTH_SHORT).show();
            	break;
            
            default:
                break;
            }
            mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
            return true;
        }
    });

	public ArrayList<ConsultBean> getConsultList() {
		return list;
	}
	public static MyConsultationList getInstance()
	{
		return singleton;
	}
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{			
		super.onRestoreInstanceState(savedInstanceState);	
		Log.d("HELLO", "HELLO:如果应用进程被系统咔嚓，则再次打开应用的时候会进入");
	}
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// A userid of 0 means no cached login. The user is restored from the saved state when
		// there is one, and otherwise finish() is requested, although the rest of onCreate still
		// runs.
		if(CacheUtil.userid==0)
		{  
			if(savedInstanceState!=null){
				CacheUtil.user = (UserBean) savedInstanceState.getSerializable("user");
				CacheUtil.userid = savedInstanceState.getInt("userid");
			}else{
				MyConsultationList.this.finish();
			}
		}
		
		setContentView(R.layout.my_consultation_list);
		// Set before initData, so the getInstance check there is already non-null and the dialog
		// is shown.
		singleton=this;
		cpd=CustomProgressDialog.createDialog(this);
		cpd.setCanceledOnTouchOutside(false);
		initUI();
		initData();
		initReceiver();
	}
	/**
	 * Only redraws the rows already in list; it does not fetch again.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// 可以通过判断 action 进行不同的操作
			if (intent.getAction().equals("action.refreshConsult"))
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}
		}
	};
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		list.clear();
		finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(MainActivity.getInstance()!=null){
			MainActivity.getInstance().isConsultACT =false;
		}
	}
	@Override
    protected void onResume()
    {
        super.onResume();
        if(MainActivity.getInstance()!=null){
			MainActivity.getInstance().isConsultACT =true;
		}
        if(myAdapter!=null){
        	myAdapter.notifyDataSetChanged();
        }
        
    }
	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        if(MainActivity.getInstance()!=null){
				MainActivity.getInstance().isConsultACT =false;
			}
	        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
	        // registered; that exception is swallowed here.
	        try {

	            unregisterReceiver(mRefreshBroadcastReceiver);
	        } catch (Exception e) {
	        }
	        list.clear();
	        if(cpd!=null){
	        	cpd.dismiss();
	        }
	        // Cleared only when it still points to this instance, so a newer instance set by a
	        // later onCreate is kept.
	        if(singleton==this){
	        	singleton=null;
	        }
	    }
	private void initData() 
	{
		if(MyConsultationList.getInstance()!=null){
			cpd.setMessage("数据请求中,请稍后！");
			cpd.show();
		}
		getData(1);
	}
	private void initUI()
	{
		list = new ArrayList<ConsultBean>();
		recommend_city = (android.widget.TextView) findViewById(R.id.recommend_city);
		products_list_rl	= (RelativeLayout)findViewById(R.id.products_list_rl);
		doctor_online_search= (RelativeLayout)findViewById(R.id.doctor_online_search);
		comment_list_back = (ImageView) findViewById(R.id.comment_list_back);
		comment_list_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		myClistView = (ListView)findViewById(R.id.mListView);
		myAdapter=new MyConsultationListAdapter(this,list);
		myClistView.setAdapter(myAdapter);
	
		/**
		 * 设置监听器
		 */
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
	
		TextView list_empty_text=(TextView)findViewById(R.id.ijk_list_empty_text);
		myClistView.setEmptyView(list_empty_text);
		
		myClistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view,int position, long id) {
				Intent intent=new Intent(MyConsultationList.this,OnlineChat.class);
			
				// Friend consults open chat mode 4 with the ID, the row's consult and the doctor.
				// Others open mode 2. Both pass the row index, which matches the list index
				// because no header rows are added.
				if("1".equals(list.get(position).getIs_friend())){
					intent.putExtra("comingType", 4);
					intent.putExtra("chatID",list.get(position).getV_consult_id());
					intent.putExtra("consultBean", list.get(position));
					DoctorBean db=new DoctorBean();
					db.setV_real_name(list.get(position).getD_name());
					db.setV_rl_voip(list.get(position).getD_voip());
					intent.putExtra("doctorBean", db);
					
				}else{
					intent.putExtra("comingType", 2);
				}
				intent.putExtra("consultBeanIndex", position);
				startActivity(intent);
			}
		});
	}
	/**
	 * 1 while a request is running and reset to 0 in onFinish, which runs after success or
	 * failure; a call made while it is 1 only shows a toast.
	 */
	private int httpFinishFalg = 0;
	private void getData(final int mypage)  {
		if(httpFinishFalg==1){
			Toast.makeText(this, HttpUrlConfig.listLoadingWating, Toast.LENGTH_SHORT).show();
			return;
		}
		httpFinishFalg = 1;
		RequestParams params = new RequestParams();
		params.put("v_login_id", CacheUtil.userid + "");
		params.put("p", mypage+"");
		if(EmptyUtil.IsNotEmpty(is_friend)){
			 params.put("is_friend", is_friend);
		}
		YzyHttpClient.get(MyConsultationList.this, HttpUrlConfig.my_consult, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// Only status 200 is parsed. Other codes send no Handler message, and
						// onFinish still resets the flag and closes the dialog.
						if (statusCode == 200) 
						{
							JSONObject obj;
							try {
								obj = new JSONObject(content);
								// A status of 1 means success; any other status sends message 0,
								// which shows info.
								int status = obj.getInt("status");
								info = obj.getString("info");
								if (status == 1) 
								{

									JSONArray pList = obj.getJSONObject("data").getJSONArray("consult_list");
									// A reload clears the old rows before adding new ones and
									// resets page to 2 even when the result is empty.
									if (type == 1) {
										
										list.clear();
										page = 2;
									}
									
									// An empty page sends message 5 and still reaches message 1
									// below. For a reload this shows the toast and redraws an
									// empty list, so the empty view appears.
									if(pList.length() == 0){
										handler.sendEmptyMessage(5);
									}
									else 
									{
										if(type == 2){
											page++;
										}
										// Registering ReplyDeSerializer makes Gson build any
										// ReplyBean inside ConsultBean through it.
										Gson gson = new GsonBuilder().registerTypeAdapter(ReplyBean.class, new ReplyDeSerializer<ReplyBean>()).create();
										for (int i  = 0; i < pList.length(); i++) 
										{
											JSONObject cObj = pList.getJSONObject(i);
											// The same array entry is read twice: once as a
											// JSONObject for the doctor array, and once as raw
											// text for Gson.
											ConsultBean db = gson.fromJson(pList.getString(i), ConsultBean.class); 
											
											if(cObj.has("doctor")){
												JSONArray dList = cObj.getJSONArray("doctor");
												// Each doctor overwrites the same D_ fields, so with
												// two doctors the row keeps the second one's values.
												for (int j = 0; j < dList.length(); j++) 
												{
													JSONObject dObj = dList.getJSONObject(j);
													db.setD_h_name(dObj.getString("v_org_name"));
													db.setD_id(dObj.getString("v_doctor_id"));
													// With an empty v_photo, D_img keeps what Gson set.
													// getString throws when a key is missing, which ends
													// the loop in the catch below, and rows already
													// added stay in list.
													if(EmptyUtil.IsNotEmpty(dObj.getString("v_photo"))){
														db.setD_img(HttpUrlConfig.photoDir +"thumb_"+ dObj.getString("v_photo"));
													}
													db.setD_name(dObj.getString("v_real_name"));
													db.setD_office(dObj.getString("v_office"));
													db.setD_voip(dObj.getString("v_rl_voip"));
												}
											}
											list.add(db);
										}
									}
									handler.sendEmptyMessage(1);

								} else
									handler.sendEmptyMessage(0);

							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(0);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						// A network or server failure shows info left from the previous response,
						// if there is any.
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success or failure, so a later pull can start a new request.
						httpFinishFalg = 0;
						if(cpd!=null){
				        	cpd.dismiss();
				        }
					}
				});
	}
	
	public void onFooterLoad(AbPullToRefreshView view) {
		// While a request is running, type is left alone and getData only shows the busy toast.
		if(httpFinishFalg==0){
			type = 2;
		}
		getData(page);
	}
	
	/**
	 * Always asks for page 1. type becomes 1 when no request is running, so the response replaces
	 * the list.
	 */
	public void onHeaderRefresh(AbPullToRefreshView view) {
		if(httpFinishFalg==0){
			type = 1;
		}
		getData(1);
	}
	/**
	 * Pairs with the unregister in onDestroy; only the refresh action reaches the receiver.
	 */
	public void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshConsult");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
	}
	
}
