/*
 * Shows the comments for the item passed in the "messageBean" intent extra, and lets a logged-in
 * user post a new one. Pages are fetched from the server by number and parsed into one shared list
 * that the adapter displays: pulling down reloads page 1, and pulling up asks for the page after
 * the last one loaded. Every network callback changes that list and then posts a message to the
 * handler. The handler refreshes the adapter, ends both pull animations and dismisses any submit
 * dialog. The mb field must be set before initView runs, because the listeners and the first load
 * all read its v_id.
 */
package com.renlevel.two.version;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.view.AbPullToRefreshView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.BaseActivity;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.adatper.PLAdapter;
import com.brivovo.renlevel.bean.MessageBean;
import com.brivovo.renlevel.bean.PLbean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PLlistActivity extends BaseActivity {
	private RelativeLayout plrelat;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	private PLAdapter adapter;
	/**
	 * The same list object is shared by the adapter and the network callbacks, which change it in
	 * place and then signal the handler.
	 */
	private List<PLbean> list;
	private Button SubmitPlEdit;
	private EditText plEdit;
	private ImageView back_btn;
	private TextView cententitle;//标题
     private MessageBean mb;
	/**
	 * Holds the last page number that loaded with status 1; a failed load leaves it unchanged.
	 */
	private int page = 1;//第一页
	private ProgressDialog pd;//提交数据的进度条
	 /**
	  * Receives the "info" field of the most recent submit response.
	  */
	 private String info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pl_listview);
		Intent in = getIntent();
	// Read before initView because every request built there uses mb.getV_id().
	mb =(MessageBean) in.getSerializableExtra("messageBean");
		initView();
	}

	public void initView() {
		list = new ArrayList<PLbean>();
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cententitle = (TextView) findViewById(R.id.cententitle);
		cententitle.setText("评 论");//设置标题
		SubmitPlEdit  = (Button) findViewById(R.id.SubmitPlEdit);
		plEdit = (EditText) findViewById(R.id.plEdit);
		plrelat = (RelativeLayout) findViewById(R.id.plrelat);
		SubmitPlEdit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Only a positive CacheUtil.userid counts as logged in; zero or a negative value
				// opens LoginActivity instead of submitting.
				if(CacheUtil.userid>0){
					String txtString = plEdit.getText().toString();
					if("".equals(txtString)||txtString==null){
						Toast.makeText(PLlistActivity.this, "评论内容不能为空", Toast.LENGTH_LONG).show();
					}else{
					    
						//此处应该添加评论
						submitPL(txtString ,mb.getV_id());
					}
				}else{
					Intent intent = new Intent(PLlistActivity.this,com.brivovo.renlevel.LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.mListView);
		
		// 这里的上下刷新事件
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// A pull-down always restarts from page 1, and a successful page-1 load
						// clears the list, so the reload replaces the comments instead of
						// appending to them.
						page = 1;
						getPLdata(mb.getV_id(),1);
					}
				});
		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						// The next page is requested; page only advances once that load succeeds.
						getPLdata(mb.getV_id(), page + 1);// 显示下一页
					}
				});
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		// The adapter wraps the same list instance, so later in-place edits appear once
		// notifyDataSetChanged runs.
		adapter = new PLAdapter(PLlistActivity.this, list);
		mListView.setAdapter(adapter);
		getPLdata(mb.getV_id(), 1);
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

	/**
	 * Sends a GET with v_id and p, and expects JSON with "status" and "data". Status 1 stores p as
	 * the current page and appends the parsed comments. A non-200 code, any other status, a JSON
	 * error or a failure only posts 0.
	 */
	public void getPLdata(String v_id, final int p) {
		RequestParams params = new RequestParams();
		params.put("v_id", v_id+"");
		params.put("p", p+"");
		YzyHttpClient.get(PLlistActivity.this, HttpUrlConfig.getIComment,params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (statusCode == 200) {
					try {
						JSONObject jsonObject1 = new JSONObject(content);
						String datastring = jsonObject1.getString("data");
						int status = jsonObject1.getInt("status");
						if (status == 1) {
							// Example: if page 2 is loaded and the request for page 3 fails, page
							// stays 2, so the next pull-up asks for page 3 again.
							page = p;
							if (p == 1) {
								list.clear();
							}
							if (datastring != null) {
							    Gson gson = new Gson();
								// "data" is read as a string and then parsed as an array. Each
								// element is converted back to text and mapped to a PLbean by
								// Gson.
								JSONArray array = new JSONArray(datastring);
								for (int i = 0; i < array.length(); i++) {
									JSONObject objet = array.getJSONObject(i);
									PLbean Lbean = gson.fromJson(objet.toString(), PLbean.class);		
									list.add(Lbean);
								}
							}
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(0);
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
				handler.sendEmptyMessage(0);
				super.onFailure(statusCode, error, content);
			}

			@Override
			public void onFinish() {
				// onFinish also posts 0, so the handler runs once more after every request ends,
				// whatever the outcome.
				handler.sendEmptyMessage(0);
				super.onFinish();
			}
		});
	}

	/**
	 * Both message codes do the same work: refresh the list, stop the header and footer
	 * animations, and dismiss the dialog.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				break;
			case 1:
				adapter.notifyDataSetChanged();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				break;
			}
			// pd stays null until the first submit, so list loads before that skip the dismiss.
			if (pd != null)// 让进度条消失
				pd.dismiss();
			return true;
		}
	});
	
	//提交评论
	public void submitPL(String comment_content,String v_id){
		pd = ProgressDialog.show(PLlistActivity.this, "", "提交中，请稍候");
		pd.setCancelable(true);	
		RequestParams requestParams = new RequestParams();
		requestParams.put("v_comment_content", comment_content);
		requestParams.put("v_userid", CacheUtil.userid+"");
		requestParams.put("v_id",v_id+"");
		byte[] data = null;
		try {
		data = requestParams.toString().getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ByteArrayEntity entity = new ByteArrayEntity(data);

		YzyHttpClient.post(PLlistActivity.this, HttpUrlConfig.submitComment,entity, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					if (statusCode == 200) {
						Gson gson = new Gson();
						try {
							JSONObject jsonObject1 = new JSONObject(content);
							int stats = jsonObject1.getInt("status");
							info  = jsonObject1.getString("info");
							String message= jsonObject1.getString("data");
							if(stats==1){
								plEdit.setText("");//发成功了就直接清空评论
								// The server may send "data" as the text "null" or as an empty
								// string; in both cases no array is parsed.
								if(!"null".equals(message)&&!"".equals(message)){
									JSONArray array = jsonObject1.getJSONArray("data");//发评论返回来数据只让显示最新的不要分页
									if(array.length()>0){
		                                  // The list is replaced by the returned latest comments
		                                  // only when the array has entries; an empty array keeps
		                                  // the current comments. page is not reset here.
		                                  list.clear();
									for (int i = 0; i < array.length(); i++) {//循环遍历评论
										JSONObject object = array.getJSONObject(i);
										PLbean Lbean = gson.fromJson(object.toString(), PLbean.class);			    	
									    list.add(Lbean);
									}
									handler.sendEmptyMessage(1);
								    }else{
								    handler.sendEmptyMessage(0);	
								    } 
								}else{
									handler.sendEmptyMessage(0);
								}
							}else{
							handler.sendEmptyMessage(0);
						   }
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				// A failed submit still posts 0, which hides the progress dialog and stops the
				// pull animations.
				handler.sendEmptyMessage(0);
				super.onFailure(statusCode, error, content);
			}
		});
}
}
