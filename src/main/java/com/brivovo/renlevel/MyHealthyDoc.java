/*
 * Loads the family health records for the cached user id and shows them as a grid of members, with
 * the selected member's health text in a WebView and an optional report download. The HTTP
 * callback parses each record into a HealthyDocBean and puts the record matching the logged-in
 * user's phone first. It then signals the handler, which builds the views on message 1. Grid
 * clicks update selectIndext and p_info, which the WebView and the download button read. A
 * download goes to DownloadManager and is tracked by a receiver plus a content observer until it
 * ends, then the file is opened with a Word-typed view intent.
 */
package com.brivovo.renlevel;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.adatper.HealthyDocTeamAdapter;
import com.brivovo.renlevel.bean.HealthyDocBean;
import com.brivovo.renlevel.customView.MyGridView;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHealthyDoc extends BaseActivity {

	private ImageView products_info_02_desc_back;
	private TextView healthy_doc_title;
	private ImageView healthy_doc_download;

	private WebView products_info_02_desc_webview;
	private MyGridView sb_GridView;
	private HealthyDocTeamAdapter myAdapter;
	
	/**
	 * HTML loaded into the WebView. It starts as the no-records message, is replaced during
	 * parsing by a matching user's health text, and is replaced again on each grid click.
	 */
	private String p_info = "  您暂无相关健康档案数据！（健康档案是在您购买家庭私人医生套餐后，由健康管理师与私人医生为您和家人创建的，帮助您更有针对性地进行健康管理。";

	private Handler handler;
	/**
	 * Records in display order. Each record whose phone matches the logged-in user is inserted at
	 * index 0 and the others are appended, so position 0 is the user when a match exists.
	 */
	private ArrayList<HealthyDocBean> list = new ArrayList<HealthyDocBean>();
	
	/**
	 * Grid position of the member being shown; the download button reads the record at this index.
	 */
	private int selectIndext = 0;
	/**
	 * Toasted by the handler after each request. It holds this default until a response parses as
	 * far as its info field, so network errors and unparseable bodies show it.
	 */
	private String info = "接口请求异常！";
	private ProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_healthy_doc);

		// Runs on the main thread for results posted from the HTTP callback. Message 1 means the
		// records were parsed and the views can be built; every message dismisses the dialog and
		// toasts info when it is non-empty.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int msgId = msg.what;
				if (pd != null)
					pd.dismiss();
				if (msgId == 1) {
					initUI();
				}
				if (EmptyUtil.IsNotEmpty(info))
					Toast.makeText(MyHealthyDoc.this, info, Toast.LENGTH_SHORT)
							.show();
				return true;
			}
		});
		// No views are looked up here; initUI waits for a successful response, so until then the
		// layout has no listeners bound.
		initData();
	}

	private void initData() {
		user_health_records();
	}
	
	
	/**
	 * 获取家人健康档案数据
	 */
	private void user_health_records() {
		// Cancelable loading dialog; both onFinish and the handler dismiss it, so either path ends
		// it.
		pd = ProgressDialog.show(this, "", HttpUrlConfig.loadingMsg);
		pd.setCancelable(true);
		
		RequestParams params = new RequestParams();
		// Appending an empty string turns the cached id into text whatever its type.
		params.put("v_userid", CacheUtil.userid + "");
		YzyHttpClient.get(this, HttpUrlConfig.user_health_records, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								// Read before the status check so that a failure message from the
								// server is what the handler toasts.
								info = obj.getString("info");
								
								// A missing or non-array data field throws here and ends in
								// message 0, even when status is 1.
								JSONArray dataList = obj.getJSONArray("data");
								
								if (obj.getInt("status") == 1) {
									Gson gson = new Gson();
									
									for (int i = 0; i < dataList.length(); i++) {
										// Gson maps the record's fields onto the bean; the same
										// element is read again as a JSONObject to reach the
										// nested health_doc array.
										HealthyDocBean hdb = gson.fromJson(dataList.getString(i), HealthyDocBean.class);
										
										JSONObject dataObj = dataList.getJSONObject(i);
										// 健康档案体检报告信息
										if(dataObj.has("health_doc")){
											JSONArray hdList = dataObj.getJSONArray("health_doc");
											
											// Each non-empty v_file overwrites the previous one,
											// so the bean keeps the last name in the array; files
											// a.doc then b.doc leave b.doc.
											for(int j = 0;j<hdList.length();j++){
												JSONObject hdObj = hdList.getJSONObject(j);
												
												if(hdObj.has("v_file")){
													String v_file = hdObj.getString("v_file");
													if(EmptyUtil.IsNotEmpty(v_file)&& v_file!=null){
														hdb.setT_user_health_doc(v_file);
													}
												} 
											}
											
										}
										
										// Compares against the cached user's phone; a matching
										// record goes to the front and, if it has health text,
										// becomes the initial p_info.
										if (CacheUtil.user.getV_phone().equals(
												hdb.getV_phone())) {
											if (EmptyUtil.IsNotEmpty(hdb
													.getV_health()))
												p_info =hdb.getV_health();
												
											list.add(0, hdb);
										} else {
											list.add(hdb);
										}
									}
									// Sent only after the whole array is parsed, so initUI sees
									// the full list; an empty data array still builds the grid
									// with the default p_info.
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
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (pd != null)
							pd.dismiss();
					}
				});
	}
	
	/**
	 * Looks up the views, binds list to the grid and wires the listeners; the grid listener and
	 * the download button share selectIndext and p_info.
	 */
	private void initUI() {
		healthy_doc_title = (TextView) findViewById(R.id.healthy_doc_title);
		sb_GridView = (MyGridView) findViewById(R.id.sb_GridView);
		myAdapter = new HealthyDocTeamAdapter(this, list);
		// A transparent selector, so tapping a cell draws no highlight.
		sb_GridView.setSelector(new ColorDrawable(0));
		sb_GridView.setAdapter(myAdapter);
		sb_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// A click sets the title from the member's name (an empty name leaves just the
			// suffix). It swaps p_info for that member's health text or the no-records message and
			// reloads the WebView. It then shows the download icon only when that member has a
			// file name.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectIndext = position;
				String name = "";
				if(EmptyUtil.IsNotEmpty(list.get(selectIndext).getV_name()))
					name = list.get(selectIndext).getV_name();
				healthy_doc_title.setText(name + "健康档案");
				if(EmptyUtil.IsNotEmpty(list.get(selectIndext).getV_health())){
					p_info = list.get(selectIndext).getV_health();
				}else{
					p_info = "您暂无相关健康档案数据！（健康档案是在您购买家庭私人医生套餐后，由健康管理师与私人医生为您和家人创建的，帮助您更有针对性地进行健康管理。）";
				}
				
				products_info_02_desc_webview
				.loadData(p_info, "text/html;charset=UTF-8", "utf-8");
				initUI();
				
				if(list.size() > selectIndext){
					if(EmptyUtil.IsNotEmpty(list.get(selectIndext).getT_user_health_doc())){
						healthy_doc_download.setVisibility(View.VISIBLE);
					}else{
						healthy_doc_download.setVisibility(View.GONE);
					}
				}
			}
		});
		
		// Keeps its layout visibility unless the selected record, position 0 at first, carries a
		// file name.
		healthy_doc_download = (ImageView) findViewById(R.id.healthy_doc_download);
		if(list.size() > selectIndext && EmptyUtil.IsNotEmpty(list.get(selectIndext).getT_user_health_doc()))
				healthy_doc_download.setVisibility(View.VISIBLE);
		
		healthy_doc_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The URL is fileDir plus the stored file name, and the same name is used for the
				// saved file.
				HealthyDocBean hdb = list.get(selectIndext);
				
				
				downloadApk(HttpUrlConfig.fileDir + hdb.getT_user_health_doc(), hdb.getT_user_health_doc());
			}

			private void downloadFile(String fileUrl,String fileName) {
				File myfile =new File(HttpUrlConfig.cacheDir,fileName);
				YzyHttpClient
						.postDownFile2(
								MyHealthyDoc.this,
								fileUrl, null,
								"application/vnd.ms-excel",
								new FileAsyncHttpResponseHandler(myfile) {

									@Override
									public void onSuccess(int statusCode,
											File file) {
										super.onSuccess(statusCode, file);
										
									}

									@Override
									public void onFailure(
											int statusCode,
											Throwable e,
											File response) {
										super.onFailure(
												statusCode,
												e,
												response);
									}
								});
			}
		});
		
		products_info_02_desc_back = (ImageView) findViewById(R.id.products_info_02_desc_back);
		products_info_02_desc_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyHealthyDoc.this.onBackPressed();
			}
		});

		products_info_02_desc_webview = (WebView) findViewById(R.id.products_info_02_desc_webview);
		// JavaScript, the transparent background and the single-column layout apply to the HTML
		// passed through loadData.
		products_info_02_desc_webview.getSettings().setJavaScriptEnabled(true);
		products_info_02_desc_webview.setBackgroundColor(0x00000000);
		products_info_02_desc_webview.getSettings().setDefaultTextEncodingName(
				"utf-8");
		products_info_02_desc_webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		if(EmptyUtil.IsNotEmpty(p_info))
			products_info_02_desc_webview
				.loadData(p_info, "text/html;charset=UTF-8", "utf-8");

		products_info_02_desc_webview.setWebViewClient(new WebViewClient() {
			// Every link is loaded inside this WebView instead of being handed to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 安卓网页跳转等操作监听
				view.loadUrl(url);
				return true;
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	/**
	 * State for the one tracked download. lastDownloadId is the id queried and filePath is where
	 * the file lands in public Downloads. A non-null downloadObserver means the receiver and the
	 * observer are registered.
	 */
	private DownloadManager dowanloadmanager = null;
	private DownloadChangeObserver downloadObserver;
	private long lastDownloadId = 0;
	/**
	 * Provider URI observed with descendants, so changes under it trigger a status query.
	 */
	private static final String downloadPath = "content://downloads/my_downloads";
	public static final Uri CONTENT_URI = Uri.parse(downloadPath);
	private String filePath = "";
	@SuppressLint("NewApi")
	public void downloadApk(String filePath, String fileName) {
			dowanloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(filePath);
			File downloads = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			downloads.mkdir(); //下载路径指定
			// Built from the same folder and name as the request's destination below, because the
			// success branch opens this path.
			this.filePath = new File(downloads, fileName).getPath();
			long enqueue = dowanloadmanager.enqueue(new DownloadManager.Request(uri)
							.setAllowedNetworkTypes(
									DownloadManager.Request.NETWORK_MOBILE
											| DownloadManager.Request.NETWORK_WIFI)
							// 漫游时不下载
							.setAllowedOverRoaming(false)
							.setDestinationInExternalPublicDir(
									Environment.DIRECTORY_DOWNLOADS, fileName)
							.setTitle(fileName));
			lastDownloadId = enqueue;
			// Unregistering first keeps the receiver from being registered twice when a second
			// download starts before the first ends.
			stopDownloadWatch();
			IntentFilter filter = new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			registerReceiver(receiver, filter);
			// Giving the observer the handler makes onChange run on the main thread.
			downloadObserver = new DownloadChangeObserver(handler); 
			getContentResolver().registerContentObserver(CONTENT_URI, true,
					downloadObserver);
	}
	
	
	/** Unregisters the receiver and the observer that downloadApk registered, if they still are. */
	private void stopDownloadWatch() {
		if (downloadObserver != null) {
			unregisterReceiver(receiver);
			getContentResolver().unregisterContentObserver(downloadObserver);
			downloadObserver = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Ends the watch so the receiver and the observer don't outlive the activity; this does
		// nothing when no watch is active.
		stopDownloadWatch();
		super.onDestroy();
	}

	/**
	 * Fires for any completed-download broadcast; the id in the intent is only logged, and the
	 * query always uses lastDownloadId.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("tag", "" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
			queryDownloadStatus();//执行查询是否下载成功
		}
	};
	
	/**
	 * Called by both the receiver and the observer, so it may run many times per download. It
	 * reads the row for lastDownloadId and acts only on the successful and failed states.
	 */
	@SuppressLint("NewApi")
	private void queryDownloadStatus() {
		// a download already reported (or a callback queued before the watch stopped) is not
		// reported again
		if (downloadObserver == null) {
			return;
		}
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(lastDownloadId);
		Cursor c = dowanloadmanager.query(query);
		if (c != null && c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			int reasonIdx = c.getColumnIndex(DownloadManager.COLUMN_REASON);
			int titleIdx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
			int fileSizeIdx = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
			int bytesDLIdx = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
			String title = c.getString(titleIdx);
			// Sizes are read as int; the total size stays -1 until the server reports a length.
			int fileSize = c.getInt(fileSizeIdx);
			int bytesDL = c.getInt(bytesDLIdx);
			int reason = c.getInt(reasonIdx);
			StringBuilder sb = new StringBuilder();
			sb.append(title).append("\n");
			sb.append("Downloaded ").append(bytesDL).append(" / ").append(fileSize);
			Log.d("tag", sb.toString());
			
			// The paused, pending and running cases only log, leaving the watch active for later
			// updates.
			switch (status) {
			case DownloadManager.STATUS_PAUSED:
				Log.v("tag", "STATUS_PAUSED");
			case DownloadManager.STATUS_PENDING:
				Log.v("tag", "STATUS_PENDING");
			case DownloadManager.STATUS_RUNNING:
				Log.v("tag", "STATUS_RUNNING");
				break;
				
			case DownloadManager.STATUS_SUCCESSFUL:
				//下载完成，打开健康文档
				Log.v("tag", "下载完成");
				// Stopped before opening the file so that later callbacks for this id return early
				// instead of opening it again.
				stopDownloadWatch();
				Toast.makeText(this, "健康文档下载完成！", Toast.LENGTH_SHORT).show();
				Intent intent = getWordFileIntent(filePath);
			    startActivity(intent);
				break;
				
			case DownloadManager.STATUS_FAILED:
				Log.v("tag", "STATUS_FAILED");
				stopDownloadWatch();
				// Removing the failed entry from DownloadManager also deletes any partial file.
				dowanloadmanager.remove(lastDownloadId);
				break;
			}
		}
		if (c != null) {
			c.close();
		}
	}
	
	/**
	 * Builds a VIEW intent for a local file path typed as application/msword, whatever the real
	 * extension. NEW_TASK lets it start from any context.
	 */
	public static Intent  getWordFileIntent(String  param ){ 
        Intent intent  =  new Intent("android.intent.action.VIEW"); 
        intent.addCategory("android.intent.category.DEFAULT"); 
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        Uri uri  =  Uri.fromFile(new  File(param )); 
        String type = "application/msword" ;
        intent.setDataAndType(uri, type); 
        return  intent;
    }
	
	/**
	 * Queries the status on every change under CONTENT_URI, which covers progress updates that the
	 * completion broadcast does not.
	 */
	class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			queryDownloadStatus();
		}
	}
}
