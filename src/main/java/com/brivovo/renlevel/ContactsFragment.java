/*
 * Shows a paged, pull-to-refresh list of messages of one category, typeid, and opens IjkInfo for a
 * tapped row. The first page goes through MyAsyncTask: its onCreate callback calls initializeData,
 * which fetches the URL and posts the rows to the UI thread, and onResult then redraws the list.
 * Later pulls go through getData, an asynchronous GET whose callback fills the shared list and
 * sends the handler a message code. httpFinishFalg limits getData to one request at a time, and
 * type tells the callback whether to replace (1) or append (2).
 */
package com.brivovo.renlevel;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.frament.AbFragment;
import com.renlevel.view.AbPullToRefreshView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.adatper.IjkListviewAdapter;
import com.brivovo.renlevel.bean.MessageBean;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.MyAsyncTask;
import com.brivovo.renlevel.http.NoSessionLogin;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ContactsFragment extends AbFragment implements MyAsyncTask.CallBack,AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{

	private ListView myClistView;
	private IjkListviewAdapter myAdapter;
	private ArrayList<MessageBean> list = new ArrayList<MessageBean>();
	/**
	 * Page last asked for. A replacing load resets it to 1. Example: after a refresh page is 1; a
	 * footer pull asks for page 2, and if that fails the handler sets it back to 1.
	 */
	private int page = 1;
	private int pagesize = 10;
	int type = 1;
	private View ijkLayout;
	private ProgressDialog pd = null;
	/**
	 * Info text of the last response; it is also compared with "token fail" to send the user to
	 * login.
	 */
	private String backMsg = "";
	/**
	 * Holds 1 while a getData request is in flight: it is set before sending and cleared in
	 * onFinish. While it is 1, getData only shows a wait toast, and the pull callbacks leave type
	 * and page alone.
	 */
	private int httpFinishFalg = 0;
	private String typeid = "";
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * Codes: 0 means failure, 1 means rows were added, and 5 means no rows (a redraw only, with no
	 * toast). Every code dismisses the dialog and ends both pull indicators.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			
			int msgId = msg.what;
			if (pd!=null) {
				pd.dismiss();
			}
			
			if (msgId == 0) {
				// a failed footer load asks for the same page next time
				if (type == 2) page--;
				// no toast once the user has left the screen
				if (EmptyUtil.IsNotEmpty(backMsg) && getActivity() != null) {
					Toast.makeText(getActivity(), "数据获取异常", Toast.LENGTH_SHORT).show();
				}
				
			}else if(msgId == 1){
				myAdapter.notifyDataSetChanged();
				
			}else if(msgId == 5){
				myAdapter.notifyDataSetChanged();
			}
			
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			return true;
		}
	});
	
	
	/** For the system, which makes the fragment anew when it restores the screen; typeid comes from the arguments. */
	public ContactsFragment() {
	}

	public ContactsFragment(String typeid) {
		this.typeid = typeid;
		this.type = 1;
		Bundle args = new Bundle();
		args.putString("typeid", typeid);
		setArguments(args);
	}
	
	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		typeid = getArguments().getString("typeid");
		ijkLayout = inflater.inflate(R.layout.contacts_layout, container, false);
		initUI();
		return ijkLayout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}
	
	private void initData(){
		MyAsyncTask myasync = new MyAsyncTask(this);
	    myasync.execute(new String[]{"100"});
	}
	
	private void initUI() {
		type =1;
		mAbPullToRefreshView = (AbPullToRefreshView) ijkLayout.findViewById(R.id.mPullRefreshView);
		myClistView = (ListView) ijkLayout.findViewById(R.id.mListView);
		myAdapter = new IjkListviewAdapter(getActivity(), list);
		myClistView.setAdapter(myAdapter);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		// The empty view is looked up in the activity's layout, not in ijkLayout, so it is found
		// only when the host activity holds that id.
		TextView list_empty_text = (TextView) getActivity().findViewById(R.id.ijk_list_empty_text);
		myClistView.setEmptyView(list_empty_text);
		
		myClistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MessageBean mb = (MessageBean)list.get(position);
				Intent intent = new Intent(getActivity(), IjkInfo.class);
				intent.putExtra("messageBean", mb);
				startActivity(intent);
			}
			
		});
	}

	private void getData(int mypage){
		if (httpFinishFalg ==1) {
			Toast.makeText(getActivity(), HttpUrlConfig.listLoadingWating, Toast.LENGTH_SHORT).show();
		}else {
			httpFinishFalg = 1;
			RequestParams params = new RequestParams();
			params.put("p", ""+mypage);	
			params.put("v_type", typeid);
			YzyHttpClient.get(getActivity(), HttpUrlConfig.ihealth, params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode,String content) {
					super.onSuccess(statusCode, content);
					if (statusCode==200) {
						try {
							JSONObject obj = new JSONObject(content);
							int status = obj.getInt("status");
							backMsg = obj.getString("info");
							if (status==1) {
								Gson gson = new Gson();
								JSONArray pList = obj.getJSONArray("data");
								// A refresh resets page and clears the list before the empty
								// check, so a refresh with no rows leaves the list empty.
								if (type == 1) {
									list.clear();
									page = 1;
								}
								if (pList.length()==0) {
									handler.sendEmptyMessage(5);
								}else {
									for (int i = 0; i < pList.length(); i++) {
										MessageBean mb = gson.fromJson(pList.getString(i), MessageBean.class);
										if (EmptyUtil.IsNotEmpty(mb.getV_main_pic())) {
											// A picture name "a.jpg" becomes photoDir +
											// "thumb_a.jpg"; empty names are left as they are.
											mb.setV_main_pic(HttpUrlConfig.photoDir+"thumb_"+mb.getV_main_pic());
										}
										list.add(mb);
									}
									handler.sendEmptyMessage(1);
								}
								
							}else {
								// A "token fail" reply opens the login screen and sends no message
								// code.
								if ("token fail".equals(backMsg)) {
									if (getActivity() != null)
										NoSessionLogin.goLoginActivty(getActivity());
								}else {
									handler.sendEmptyMessage(0);
								}
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
					}else {
						handler.sendEmptyMessage(0);
					}
					// Any response that reaches onSuccess, whatever its codes, ends by showing the
					// content view; onFailure shows the refresh view instead.
					showContentView();
				}
				@Override
				public void onFailure(int statusCode, Throwable error,
						String content) {
					super.onFailure(statusCode, error, content);
					handler.sendEmptyMessage(0);
					showRefreshView();
				}
				@Override
				public void onFinish() {
					super.onFinish();
					// The flag is cleared here rather than in onSuccess or onFailure, so the guard
					// lifts however the request ends.
					httpFinishFalg = 0;
					if (pd!=null) {
						pd.dismiss();
					}
				}
			});
		}
	}

	private void initializeData(final int mypage){
		// Blocking fetch, with the category and page as path segments rather than query
		// parameters. A null result sends no message and leaves the list as it is.
		String Str_JSONArray = YzyHttpClient.GetJsonStrByURL(HttpUrlConfig.BASE_URL+HttpUrlConfig.ihealth+"/v_type/"+typeid+"/p/"+mypage);
		try {
			if (Str_JSONArray!=null) {
				JSONObject obj = new JSONObject(Str_JSONArray);
				obj.getInt("status");
				backMsg = obj.getString("info");
				Gson gson = new Gson();
				JSONArray pList = obj.getJSONArray("data");
				// Page 1 replaces the old rows only when it has rows. An empty page keeps whatever
				// the list already held. The rows are read here, in the background, and put in the
				// list on the UI thread, which the list view reads it on.
				if (pList.length()==0) {
					handler.sendEmptyMessage(5);
				}else {
					final ArrayList<MessageBean> rows = new ArrayList<MessageBean>();
					for (int i = 0; i < pList.length(); i++) {
						MessageBean mb = gson.fromJson(pList.getString(i), MessageBean.class);
						if (EmptyUtil.IsNotEmpty(mb.getV_main_pic())) {
							mb.setV_main_pic(HttpUrlConfig.photoDir+"thumb_"+mb.getV_main_pic());
						}
						rows.add(mb);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (mypage == 1) {
								list.clear();
							}
							list.addAll(rows);
						}
					});
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String onCreate() {
		// Loads page 1 and returns null; onResult relies on the rows posted to the list, not on
		// this result.
		initializeData(1);
		return null;
	}

	@Override
	public void onResult(String result) {
		showContentView();
		// Message 1 goes through the same handler as the runnable posted in initializeData and is
		// sent after it. So, as long as onResult runs after onCreate returns, the rows are in the
		// list before the adapter redraws.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The page number advances before the request is made, unless the request is refused
		// while another is in flight; the handler steps it back when the page fails to load.
		if (httpFinishFalg == 0) {
			type = 2;
			page= page+1;
		}
		getData(page);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// type changes only when no request is in flight, so a refused refresh cannot turn a
		// pending append into a replace.
		if (httpFinishFalg == 0) type = 1;
		getData(1);
		
	}
	
}
