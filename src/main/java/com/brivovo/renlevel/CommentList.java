/*
 * Shows the comments on one product, whose id comes from the starting intent, in a pull-to-refresh
 * list. Each load goes through getCommentList, which sends a GET with the page number and product
 * id. Its response callback parses the JSON into CommentBean rows in the shared list and sends the
 * handler a message code. The field type tells that callback whether the response replaces the
 * list (1: the first load or a header pull) or is added to it (2: a footer pull).
 */
package com.brivovo.renlevel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.httpbuyactivity.HdHttp;
import com.renlevel.two.view.CustomProgressDialog;
import com.renlevel.view.AbPullToRefreshView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.adatper.CommentListAdapter;
import com.brivovo.renlevel.bean.CommentBean;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.TimeUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentList extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{
	
	private ListView myClistView;
	private CommentListAdapter myAdapter;
	private ArrayList<CommentBean> list = new ArrayList<CommentBean>();
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * Next page a footer pull asks for. A replacing load sets it to 2, and each appended page that
	 * has rows adds one. For example, after a refresh page is 2; a footer pull that gets rows from
	 * page 2 leaves it at 3, while an empty page leaves it unchanged, so the same page is asked
	 * for again.
	 */
	private int page = 1;
	int type = 1;
	private CustomProgressDialog cpd;
	private HdHttp hdhttp;
	/**
	 * 返回按钮
	 */
	private ImageView comment_list_back;
	
	private int v_product_id = 0;
	
	/**
	 * Info text from the last response the server sent; onFailure does not update it, so the toast
	 * for a network failure shows this older text.
	 */
	private String info="";
	/**
	 * Codes: 0 shows info as a toast, 1 redraws after new rows, 5 redraws and says nothing newer
	 * exists. Every code, known or not, dismisses the dialog and ends both pull indicators.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (cpd!=null) {
				cpd.dismiss();
			}
			int msgId = msg.what;	
			if (msgId == 0) {
				Toast.makeText(CommentList.this, info, Toast.LENGTH_SHORT).show();
				
			}else if(msgId == 1){
				myAdapter.notifyDataSetChanged();
				
			}else if(msgId == 5){
				Toast.makeText(CommentList.this, "已是最新数据！", Toast.LENGTH_SHORT).show();
				myAdapter.notifyDataSetChanged();
			}
			
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			return true;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list);
		v_product_id = getIntent().getIntExtra("v_product_id", 0);
		initUI();
		initData();
	}	
	
	/**
	 * type is still 1 here, so the first response replaces the list and sets page to 2.
	 */
	private void initData(){
		cpd.setMessage("数据加载中,请稍后！");
		cpd.show();
		getCommentList(page);
	}
	
	 @Override
	    public void onBackPressed() {
	        super.onBackPressed();
	        finish();
	    }
	
	private void initUI(){
		
		cpd = CustomProgressDialog.createDialog(this);   
	    cpd.setCanceledOnTouchOutside(false);  
		comment_list_back = (ImageView) findViewById(R.id.comment_list_back);
		//返回按钮
		comment_list_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		myClistView = (ListView) findViewById(R.id.mListView);
		myAdapter = new CommentListAdapter(this, list);
		myClistView.setAdapter(myAdapter);
		
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		TextView list_empty_text = (TextView) findViewById(R.id.ijk_list_empty_text);
		myClistView.setEmptyView(list_empty_text);
		
	}
	/**
	 * 获取商品评论信息
	 */
	private void getCommentList(int mypage){
			RequestParams params = new RequestParams();
			params.put("p", ""+mypage);	
			params.put("v_product_id",v_product_id+"");
			YzyHttpClient.get(CommentList.this, HttpUrlConfig.get_Product_comment, params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode,String content) {
					super.onSuccess(statusCode, content);
					if (statusCode==200) {
						try {
							JSONObject obj = new JSONObject(content);
							int status = obj.getInt("status");
							info = obj.getString("info");
							if (status==1) {
								

								JSONArray cList = obj.getJSONArray("data");
								// The list is cleared before the empty check, so a refresh that
								// returns no rows leaves the list empty.
								if (type == 1) {
									list.clear();
									page = 2;
								}
								if (cList.length()==0) {
									handler.sendEmptyMessage(5);
								}else {
									if (type == 2) {
										page = page+1;
									}
									for (int i = 0; i < cList.length(); i++) {
										CommentBean cb = new CommentBean();
										JSONObject cObj = cList.getJSONObject(i);
										cb.setContent(cObj.getString("content"));
										cb.setId(cObj.getInt("v_com_id"));
										// The shown name comes from v_phone, and c_time is
										// formatted with the pattern given.
										cb.setName(cObj.getString("v_phone"));
										cb.setC_time(cObj.getLong("c_time"));
										cb.setTime(TimeUtil.TimeStamp2Date(cb.getC_time(), "yyyy-MM-dd HH:mm:ss"));
										list.add(cb);
									}
									handler.sendEmptyMessage(1);
								}
								
								
							}else {
								handler.sendEmptyMessage(0);
							}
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
					handler.sendEmptyMessage(0);
				}
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
			
		}
	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		
		type = 2;
		getCommentList(page);
		
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		type = 1;
		getCommentList(1);
		
	}
	
	
}
