/*
 * Shows the user's coupon list in a pull-to-refresh list and reacts to taps on its entries.
 * onCreate builds the views, then initdata shows a progress dialog and starts a request through
 * HdHttp, which was built with this activity's handler. When a message reaches the handler, code
 * 101011 refreshes the adapter, and every message closes the dialog and ends both pull animations.
 * hdBeans is the one list handed both to the request call and to the adapter. Tapping an entry
 * checks the coupon's expiry and then opens a screen chosen by its use area.
 */
package com.renlevel.two.version;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.httpbuyactivity.HdHttp;
import com.renlevel.two.view.CustomProgressDialog;
import com.renlevel.view.AbPullToRefreshView;
import com.brivovo.renlevel.BaseActivity;
import com.brivovo.renlevel.MainActivity;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.adatper.yhq_listview_Adapter;
import com.brivovo.renlevel.bean.HongBaoBean;
import com.brivovo.renlevel.util.TimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class MyyhqHDList extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {
	//定义控件listview
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ImageView doctor_online_back;
	private TextView titlename;
	private ListView myClistView;
	private yhq_listview_Adapter myAdapter;
	//服务器请求操作对象
	private HdHttp hdhttp;
	//优惠卷对象集合
	private List<HongBaoBean> hdBeans;
	//对话讯
	private  CustomProgressDialog cpd;
	//主线程完成UI更新
	private Handler handler = new Handler(new Handler.Callback() {
		
		// Runs on the main thread for every message whatever its what code, so the dialog and the
		// refresh indicators are reset even when the result is not 101011.
		@Override
		public boolean handleMessage(Message msg) {
	
			// Only code 101011 redraws the list; any other code leaves the shown rows as they
			// were.
			switch (msg.what) {
			case 101011:
				myAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			if(cpd!=null){
				cpd.dismiss();
			}
			// Both finish calls are made so the spinner stops whichever pull, header or footer,
			// started the load.
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			return false;
		}
	});
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_listview);
		initview();
		
		initdata();
		
		
	}
	/**
	 * 初始化相关的操作  界面初始化 变量初始化
	 */
	
	public void initview() {
		// 添加等待dialog;
		cpd = CustomProgressDialog.createDialog(this);
		cpd.setCanceledOnTouchOutside(false);

		// 初始化相关对象
		hdhttp = new HdHttp(this, handler);
		// The adapter below is built on this instance, so replacing the field instead of changing
		// this list would leave the adapter showing the old one.
		hdBeans = new ArrayList<HongBaoBean>();
		// 初始化界面
		titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText("我的优惠券");
		doctor_online_back = (ImageView) findViewById(R.id.doctor_online_back);
		doctor_online_back.setVisibility(View.VISIBLE);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		myClistView = (ListView) findViewById(R.id.mListView);
		myAdapter = new yhq_listview_Adapter(this, hdBeans);
		myClistView.setAdapter(myAdapter);
		// 设置回调的对象
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 设置上下拉样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		// 返回建监听事件
		doctor_online_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If MainActivity still has an instance, finishing returns to it; otherwise
				// MainActivity is started first, so closing this screen still leaves the main
				// screen open.
				if(MainActivity.getInstance()!=null){
					finish();
				}else{
					Intent intent = new Intent(MyyhqHDList.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		

		myClistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//判断优惠券是否过期
				 int dayout=0;
				// dayout stays 0 when parsing the expiry throws, so such a coupon is handled as
				// not expired.
				try {
					String outTime=TimeUtil.getformatTime(hdBeans.get(position).getD_date_exp(), "yyyy-MM-dd HH:mm:ss");
					 dayout=TimeUtil.isOutOfDate(outTime);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
	
				  // Only a result of 1 from TimeUtil.isOutOfDate counts as expired; any other
				  // value lets the tap go on to open a screen.
				  if(dayout==1){ //代表过期
					  
					  Toast.makeText(MyyhqHDList.this, "优惠卷已经过期", Toast.LENGTH_LONG).show();
					  
				  }else{
						// 判断点击优惠券项 跳转到不同的界面
						if(hdBeans.get(position).getUse_area().equals("6")){
							// Use area "6" opens the friend list; "3", "2" and every other value
							// open HealthProductActivity.
							Intent intent = new Intent(MyyhqHDList.this, YYMyFriendListActivity.class);
							startActivity(intent);
							
						}else if(hdBeans.get(position).getUse_area().equals("3")){
							Intent intent = new Intent(MyyhqHDList.this, HealthProductActivity.class);
							startActivity(intent);
						}else if(hdBeans.get(position).getUse_area().equals("2")){
							Intent intent = new Intent(MyyhqHDList.this, HealthProductActivity.class);
							startActivity(intent);
						}else{
							Intent intent = new Intent(MyyhqHDList.this, HealthProductActivity.class);
							startActivity(intent);
						}
				  }
			}
		});
		

	}

	/**
	 * 获取网络数据
	 */
	public void initdata() {
		cpd.setMessage("数据请求中,请稍后！");
		cpd.show();
		// Asks for page 1 with the shared list; HdHttp holds handler, which hides the dialog shown
		// just above when a message arrives.
		hdhttp.getMyhongbao(hdBeans, 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}
	//上拉加载
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		
	}
	//下拉刷新
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// A pull-down repeats the page 1 request without showing the dialog; the handler then ends
		// the header animation.
		hdhttp.getMyhongbao(hdBeans, 1);
	}

	

}
