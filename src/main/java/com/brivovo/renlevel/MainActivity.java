package com.brivovo.renlevel;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.common.MyApplication;
import com.brivovo.renlevel.bean.MainImageBean;
import com.brivovo.renlevel.consult.MyConsultationList;
import com.brivovo.renlevel.consult.OnlineChat;
import com.brivovo.renlevel.database.ChatInfoBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.util.EmptyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlevel.httpbuyactivity.MainHttp;
import com.renlevel.two.receiver.MyMsgnotifReceiver;
import com.renlevel.two.version.FindMain;
import com.renlevel.two.version.HongDongListF;
import com.renlevel.two.version.MyyhqHDList;
import com.renlevel.two.version.YYMyFriendListActivity;
import com.renlevel.two.version.ZXMyFriendListActivity;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：底部四个标签（首页、发现、活动、我的）。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private static MainActivity instance;
	/** 咨询列表在前台时为 true，CCPUtil 据此刷新列表 */
	public boolean isConsultACT = false;
	/** 聊天界面在前台时为 true */
	public static boolean ischat = false;
	public static BroadcastReceiver msgreceiver;

	private View homeView, mineView;
	private Fragment findMain, hongDongList;
	private LinearLayout[] tabs;
	private TextView msg_tips;
	private ViewPager vp_ad;
	private List<MainImageBean> imgBeans = new ArrayList<MainImageBean>();
	private MainHttp mainHttp;

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 101012) {
				vp_ad.getAdapter().notifyDataSetChanged();
			}
			return false;
		}
	});

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		initView();
		mainHttp = new MainHttp(this, handler);
		mainHttp.getMainImg(imgBeans);
		String username = MyApplication.yzy_setting_config.getString("username", "");
		String password = MyApplication.yzy_setting_config.getString("password", "");
		if (!"false".equals(CacheUtil.strLoginStatus) && CacheUtil.userid <= 0
				&& EmptyUtil.IsNotEmpty(username) && EmptyUtil.IsNotEmpty(password)) {
			mainHttp.login(username, password);
		}
		msgreceiver = new MyMsgnotifReceiver();
		registerReceiver(msgreceiver, new IntentFilter("action.NotityMstRefrish"));
		startConsult(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		showAllUnread("0");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		startConsult(intent);
	}

	/** GraphicConsulting 建好咨询后带 flagToStartConsult 回到首页，由这里进入聊天 */
	private void startConsult(Intent intent) {
		if (intent.getBooleanExtra("flagToStartConsult", false)) {
			Intent chat = new Intent(this, OnlineChat.class);
			chat.putExtras(intent.getExtras());
			chat.removeExtra("flagToStartConsult");
			startActivity(chat);
		}
	}

	private void initView() {
		ViewGroup content = (ViewGroup) findViewById(R.id.content);
		homeView = getLayoutInflater().inflate(R.layout.message_layout, content, false);
		mineView = getLayoutInflater().inflate(R.layout.news_layout, content, false);
		content.addView(homeView);
		content.addView(mineView);
		findMain = new FindMain();
		hongDongList = new HongDongListF();
		getSupportFragmentManager().beginTransaction().add(R.id.content, findMain)
				.add(R.id.content, hongDongList).commit();

		tabs = new LinearLayout[] { (LinearLayout) findViewById(R.id.message_layout),
				(LinearLayout) findViewById(R.id.find_layout), (LinearLayout) findViewById(R.id.contacts_layout),
				(LinearLayout) findViewById(R.id.news_layout) };
		for (LinearLayout tab : tabs) {
			tab.setOnClickListener(this);
		}
		int[] entries = { R.id.sy_doctor_online_list, R.id.sy_doctor_products_list, R.id.sy_message_list,
				R.id.sy_my_messages, R.id.fcimg1, R.id.fcimg2, R.id.wd_login, R.id.wd_ddgl_rl, R.id.wd_yy_rl,
				R.id.wd_sbgl_rl, R.id.wd_jkgl_rl, R.id.wd_yh_J, R.id.wd_hy_rl, R.id.health };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
		msg_tips = (TextView) findViewById(R.id.msg_tips);
		vp_ad = (ViewPager) findViewById(R.id.vp_ad);
		vp_ad.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgBeans.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				final MainImageBean bean = imgBeans.get(position);
				ImageView img = new ImageView(MainActivity.this);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(HttpUrlConfig.photoDir + bean.getPic(), img,
						MyApplication.options);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mainHttp.clickIntent(bean, bean.getType());
					}
				});
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		selectTab(0);
	}

	private void selectTab(int index) {
		homeView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		mineView.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (index == 1) ft.show(findMain); else ft.hide(findMain);
		if (index == 2) ft.show(hongDongList); else ft.hide(hongDongList);
		ft.commit();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
	}

	@Override
	public void onClick(View v) {
		Class<?> target = null;
		switch (v.getId()) {
		case R.id.message_layout:
			selectTab(0);
			break;
		case R.id.find_layout:
			selectTab(1);
			break;
		case R.id.contacts_layout:
			selectTab(2);
			break;
		case R.id.news_layout:
			selectTab(3);
			break;
		case R.id.sy_doctor_online_list:
			target = DoctorOnlineList.class;
			break;
		case R.id.sy_doctor_products_list:
			target = ProductsList.class;
			break;
		case R.id.sy_message_list:
			target = MessageList.class;
			break;
		case R.id.sy_my_messages:
			target = MyConsultationList.class;
			break;
		case R.id.fcimg1:
			target = ZXMyFriendListActivity.class;
			break;
		case R.id.fcimg2:
			target = YYMyFriendListActivity.class;
			break;
		case R.id.wd_login:
			target = CacheUtil.userid > 0 ? UserInfo.class : UserCenter.class;
			break;
		case R.id.wd_ddgl_rl:
			target = OrderManager.class;
			break;
		case R.id.wd_yy_rl:
			target = MyDatingList.class;
			break;
		case R.id.wd_sbgl_rl:
			target = DeviceManager.class;
			break;
		case R.id.wd_jkgl_rl:
			target = HealthyManager.class;
			break;
		case R.id.wd_yh_J:
			target = MyyhqHDList.class;
			break;
		case R.id.wd_hy_rl:
			target = MyFriendList.class;
			break;
		case R.id.health:
			target = UserInfoBase3.class;
			break;
		}
		if (target != null) {
			startActivity(new Intent(this, target));
		}
	}

	/**
	 * 刷新未读角标（"0" 自动登录后，"1" 小弟来信，"2" 其它聊天消息）。可在任何线程调用。
	 */
	public static void showAllUnread(String kind) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				MainActivity main = instance;
				if (main == null) {
					return;
				}
				int unread = 0;
				if (CacheUtil.user != null) {
					unread = DataSupport.where("readState = ? and toVoip = ?", "0", CacheUtil.user.getV_rl_voip())
							.count(ChatInfoBean.class);
				}
				main.msg_tips.setText(String.valueOf(unread));
				main.msg_tips.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(msgreceiver);
		} catch (Exception e) {
		}
		if (instance == this) {
			instance = null;
		}
	}
}
