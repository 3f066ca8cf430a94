/*
 * Shows a paged, pull-to-refresh list of products fetched from the server and opens a detail
 * screen when a row is tapped. onCreate builds the views and the Handler, then initData shows a
 * progress dialog and requests page 1. getData runs the HTTP request, turns each JSON product into
 * a Products object appended to the shared list, and posts a message to the Handler, which
 * refreshes the adapter and stops the pull animations on the main thread. The httpFinishFalg
 * field, the page counter and the type flag are shared between the pull listeners, the response
 * callbacks and the filter popup, and they decide whether a response replaces or extends the list.
 */
package com.brivovo.renlevel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.adatper.ProductsListAdapter;
import com.brivovo.renlevel.bean.HealthBean;
import com.brivovo.renlevel.bean.PDeviceBean;
import com.brivovo.renlevel.bean.PicBean;
import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.bean.ServiceBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.NoSessionLogin;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsList extends BaseActivity{

	/**
	 * Backing data for myAdapter; the adapter is built on this same list, so getData changes it in
	 * place and only a notifyDataSetChanged from the Handler makes the rows appear.
	 */
	private ArrayList<Products> list = new ArrayList<Products>();
	private ProductsListAdapter myAdapter;
	/**
	 * Last page requested; onLoadMore raises it by one, and a refresh response puts it back to 1.
	 */
	private int page = 1;
	private int pagesize = 10;
	int type = 1;//判断是刷新还是上拉,1:刷新;2:加载更多
	private String backMsg = "";
	private ProgressDialog pd = null;
	private Handler handler;
	/**
	 * 1 while a request is in flight, 0 otherwise; getData sets it before sending and onFinish
	 * clears it, so a second pull during a load only shows a wait toast.
	 */
	private int httpFinishFalg = 0;
	private AbPullListView ijk_list_listview;
	private ImageView doctor_online_back;
	private RelativeLayout doctor_online_search;
	private TextView textView;
	
	private PopupWindow popupWindow;
	private LinearLayout layout;
	private ListView listView;
	/**
	 * Labels shown in the filter popup; the position picked there is mapped to p_type in
	 * showPopupWindow.
	 */
	private String[] cityTitle = {"全部","服务套餐","健康产品"};
	private RelativeLayout products_list_rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.products_list);
		initUI();
		initData();
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// finish() is called after the default back handling, so the screen is closed even if the
		// parent class overrides the default behaviour.
		finish();
	}
	
	private void initUI(){
		// Handles the codes that getData and its callbacks post: 1 and 5 redraw the list, and 0
		// only ends the loading state. Every code dismisses the dialog and stops both pull
		// animations, so a failed request never leaves a spinner running.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int msgId = msg.what;
				if (pd != null) {
					pd.dismiss();
				}
				switch (msgId) {
				case 0:
					break;
				case 1:// 成功
					myAdapter.notifyDataSetChanged();
					break;
				case 5:// 没有更多数据
					myAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
				//停止刷新和加载
				ijk_list_listview.stopRefresh();
				ijk_list_listview.stopLoadMore();
				return true;
			}
		});
		products_list_rl = (RelativeLayout)findViewById(R.id.products_list_rl);
		doctor_online_back = (ImageView)findViewById(R.id.doctor_online_back);
		doctor_online_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ProductsList.this.onBackPressed();
			}
		});
		
		doctor_online_search = (RelativeLayout)findViewById(R.id.doctor_online_search);
		// The filter button is hidden at start, so its popup only opens if the view is made
		// visible elsewhere.
		doctor_online_search.setVisibility(View.GONE);
		doctor_online_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final float scale = CacheUtil.phonedensity;
				// Converts 60 dp to pixels and rounds to the nearest pixel, e.g. density 2.0 gives
				// (int)(120 + 0.5) = 120; this is the popup's vertical offset.
				int pxHeight = (int) (60 * scale + 0.5f);
				// The cached screen width is also multiplied by density, and the result becomes
				// the popup's horizontal offset.
				int pxWidth = (int) (CacheUtil.phoneWidth * scale + 0.5f);
				showPopupWindow(pxWidth,pxHeight);
			}
		});
		
		textView = (TextView)findViewById(R.id.recommend_city);
		
		ijk_list_listview = (AbPullListView) findViewById(R.id.ijk_list_listview);
		
		myAdapter = new ProductsListAdapter(this, list);
		
		ijk_list_listview.setAdapter(myAdapter);
		
		//设置下拉刷新与上拉加载
		ijk_list_listview.setPullRefreshEnable(true);
		// Both pull-down refresh and pull-up loading are turned on here.
		ijk_list_listview.setPullLoadEnable(true);
		
		//设置进度条的样式
		ijk_list_listview.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		ijk_list_listview.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		
		TextView list_empty_text = (TextView) findViewById(R.id.ijk_list_empty_text);
		// The empty-text view is shown by the list view whenever the adapter has no rows.
		ijk_list_listview.setEmptyView(list_empty_text);
		ijk_list_listview.setAbOnListViewListener(new AbOnListViewListener() {

					@Override
					public void onRefresh() {
						// The refresh flag is only changed when no request is running; if one is,
						// getData(1) shows the wait toast instead of loading.
						if (httpFinishFalg == 0) type = 1;
						getData(1);
					}

					@Override
					public void onLoadMore() {
						// Moves to the next page only when idle, so repeated pulls during a load
						// do not skip pages; e.g. page 1 becomes 2, then getData(2) appends its
						// results.
						if (httpFinishFalg == 0) {
							type = 2;
							if (type == 2) {
								page += 1;
							}
						}
						getData(page);
					}
				});
		//条目监听事件
		ijk_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the pull header row, so list index is position - 1; e.g. tapping
				// position 3 opens list.get(2).
				if (position >= 1) {//跳过头部
					
					// Product type picks the detail screen: types 2 and 3 open ProductsInfo02,
					// type 1 opens ProductsInfo, and type 4 or any other value does nothing.
					Products p = list.get(position-1);
					//根据产品类型跳转到对应的详情页面
					if(p.getI_product_type() == 3){
						Intent intent = new Intent(ProductsList.this,ProductsInfo02.class);
						intent.putExtra("product", (Serializable)list.get(position-1));
						startActivity(intent);
					}
					else if(p.getI_product_type() == 2){
						Intent intent = new Intent(ProductsList.this,ProductsInfo02.class);
						intent.putExtra("product", (Serializable)list.get(position-1));
						startActivity(intent);
					}
					else if(p.getI_product_type() == 1){
						Intent intent = new Intent(ProductsList.this,ProductsInfo.class);
						intent.putExtra("product", (Serializable)list.get(position-1));
						startActivity(intent);
					}
					else if(p.getI_product_type() == 4){
						
					}
				}
			}
		});
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// The dialog is cancelable, and it is also dismissed by the Handler and by onFinish,
		// whichever runs first.
		pd = ProgressDialog.show(this, "", HttpUrlConfig.loadingMsg);
		pd.setCancelable(true);
		getData(1);
	}
	
	/**
	 * 套餐产品接口
	 * @param mypage
	 */
	private int p_type = 0;//产品类型,0代表全部
	/**
	 * Requests one page of products; mypage goes out as the "p" parameter. Whether the result
	 * replaces or extends the list depends on the type field at the time the response arrives, not
	 * at call time.
	 */
	private void getData(int mypage){
		if(httpFinishFalg == 1){
			Toast.makeText(this, HttpUrlConfig.listLoadingWating, Toast.LENGTH_SHORT).show();
		}else{
			// The flag is set before the request starts so that refresh, load-more and the popup
			// cannot start an overlapping request.
			httpFinishFalg = 1;
			RequestParams params = new RequestParams();
			params.put("p", mypage+"");
			//假如p_type>0就要将这个参数添加进去
			p_type = 1;
			if(p_type > 0){
				params.put("i_product_type", p_type+"");
			}
			YzyHttpClient.get(ProductsList.this, HttpUrlConfig.product, params,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					// Only HTTP 200 is parsed; any other code just ends the loading state through
					// message 0.
					if (statusCode == 200) {
						try {
							JSONObject obj = new JSONObject(content);
							int status = obj.getInt("status");
							backMsg = obj.getString("info");
							if (status == 1) {
								JSONArray pList = obj.getJSONArray("data");
								// A refresh response clears old rows and resets the page counter
								// before new rows are added, so pull-down always shows page 1
								// only.
								if (type == 1) {//刷新
									list.clear();
									page = 1;
								}
								// An empty data array ends the loading state without adding rows;
								// for a refresh the list has already been cleared, so the empty
								// view appears.
								if (pList.length() == 0) {
									//没有数据了
									handler.sendEmptyMessage(5);
								}else{
									// One Gson instance per response, used below only to map
									// device entries.
									Gson gson = new Gson();
									for (int i = 0; i < pList.length(); i++) {
										JSONObject pObj = pList.getJSONObject(i);
										Products p = new Products();
										//商品编号
										p.setP_id(pObj.getInt("v_product_id"));
										//商品名称
										p.setP_name(pObj.getString("v_product_name"));
										//商品介绍
										p.setP_info(pObj.getString("v_content"));
										//商品价格
										p.setP_price(pObj.getDouble("n_price"));
										//商品销量
										p.setP_sales(pObj.getInt("i_sales_num"));
										//产品的图片
										p.setP_imgurl(HttpUrlConfig.photoDir + "thumb_"+ pObj.getString("v_main_pic"));
										//产品的类型
										p.setI_product_type(pObj.getInt("i_product_type"));
										//是否在线销售
										p.setI_sale_online(pObj.getInt("i_sale_online"));
										//产品对应的合作商
										if(EmptyUtil.IsNotEmpty(pObj.getString("v_cooper_id"))){
											p.setV_cooper_id(pObj.getInt("v_cooper_id"));
										}
										//服务描述
										p.setV_service_desc(pObj.getString("v_service_desc"));
										//其他描述
										p.setV_other_desc(pObj.getString("v_other_desc"));
										//价格展示
										p.setV_price_demo(pObj.getString("v_price_demo"));
										//库存数量
										if(EmptyUtil.IsNotEmpty(pObj.getString("i_store_num"))){
											p.setI_store_num(pObj.getInt("i_store_num"));
										}
										//商品状态
										if(EmptyUtil.IsNotEmpty(pObj.getString("i_status"))){
											p.setI_status(pObj.getInt("i_status"));
										}
										//日期
										p.setD_date(pObj.getLong("d_date"));
										if(EmptyUtil.IsNotEmpty(pObj.getString("i_is_active"))){
											p.setI_is_active(pObj.getInt("i_is_active"));
										}
										if(EmptyUtil.IsNotEmpty(pObj.getString("i_is_send"))){
											p.setI_is_send(pObj.getInt("i_is_send"));
										}
										p.setV_man(pObj.getString("v_man"));
										if(EmptyUtil.IsNotEmpty(pObj.getString("i_sale_doctor"))){
											p.setI_sale_doctor(pObj.getInt("i_sale_doctor"));
										}
										if(EmptyUtil.IsNotEmpty(pObj.getString("i_app_pub"))){
											p.setI_app_pub(pObj.getInt("i_app_pub"));
										}
										if(EmptyUtil.IsNotEmpty(pObj.getString("i_renlevel_pub"))){
											p.setI_renlevel_pub(pObj.getInt("i_renlevel_pub"));
										}
										if(EmptyUtil.IsNotEmpty(pObj.getString("i_limite_num"))){
											p.setI_limite_num(pObj.getInt("i_limite_num"));
										}
										if(EmptyUtil.IsNotEmpty(pObj.getString("i_day"))){
											p.setI_day(pObj.getInt("i_day"));
										}
										if(EmptyUtil.IsNotEmpty(pObj.getString("d_beg_date"))){
											p.setD_beg_date(pObj.getLong("d_beg_date"));
										}
										if(EmptyUtil.IsNotEmpty(pObj.getString("d_end_date"))){
											p.setD_end_date(pObj.getLong("d_end_date"));
										}
										p.setI_is_fare(pObj.getInt("i_is_fare"));
										if(EmptyUtil.IsNotEmpty(pObj.getString("fare_price"))){
											p.setFare_price(pObj.getDouble("fare_price"));
										}
										p.setV_distribution_service(pObj.getString("v_distribution_service"));
										p.setV_warranty(pObj.getString("v_warranty"));
										p.setV_supplier(pObj.getString("v_supplier"));
										//将产品中多个图片的路径转化为pList
										if(pObj.has("pics") && EmptyUtil.IsNotEmpty(pObj.getString("pics"))){
											JSONArray picsList = pObj.getJSONArray("pics");
											ArrayList<PicBean> pics = new ArrayList<PicBean>();
											for(int j=0;j<picsList.length();j++){
												JSONObject picObj = picsList.getJSONObject(j);
												PicBean pb = new PicBean();
												pb.setD_date(picObj.getLong("d_date"));
												if(EmptyUtil.IsNotEmpty(picObj.getString("i_pic_type"))){
													pb.setI_pic_type(picObj.getInt("i_pic_type"));
												}
												pb.setV_pic_url(HttpUrlConfig.photoDir + picObj.getString("v_pic_url"));
												if(EmptyUtil.IsNotEmpty(picObj.getString("v_picseq_id"))){
													pb.setV_picseq_id(picObj.getInt("v_picseq_id"));
												}
												if(EmptyUtil.IsNotEmpty(picObj.getString("v_product_id"))){
													pb.setV_product_id(picObj.getInt("v_product_id"));
												}
												pics.add(pb);
											}
											p.setpList(pics);
										}
										//将服务内容，转化为p.setsList()
										if(pObj.has("item")){
											String itemStr = pObj.getString("item");
											if(!TextUtils.isEmpty(itemStr) && !"null".equals(itemStr)){
												JSONObject itemObj = pObj.getJSONObject("item");
												if(itemObj.has("service")){
													String serviceStr = itemObj.getString("service");
													if(!TextUtils.isEmpty(serviceStr) && !"null".equals(serviceStr)){
														JSONArray one_ss = itemObj.getJSONArray("service");
														ArrayList<ServiceBean> sList = new ArrayList<ServiceBean>();
														for(int s=0;s<one_ss.length();s++){
															// Each service entry is itself an array; only its
															// first object is used, and an empty inner array
															// adds no ServiceBean.
															JSONArray ss = one_ss.getJSONArray(s);
															ServiceBean sb = new ServiceBean();
															if(ss.length() > 0){
																JSONObject sObj = ss.getJSONObject(0);
																sb.setI_consult_num(sObj.getInt("i_consult_num"));
																sb.setI_dating_num(sObj.getInt("i_dating_num"));
																sb.setI_with_num(sObj.getInt("i_with_num"));
																if(EmptyUtil.IsNotEmpty(sObj.getString("v_cooper_id"))){
																	sb.setV_cooper_id(sObj.getString("v_cooper_id"));
																}
																sb.setV_doctor_desc(sObj.getString("v_doctor_desc"));
																if(EmptyUtil.IsNotEmpty(sObj.getString("v_ord_id"))){
																	sb.setV_ord_id(sObj.getString("v_ord_id"));
																}
																if(EmptyUtil.IsNotEmpty(sObj.getString("v_ser_id"))){
																	sb.setV_ser_id(sObj.getInt("v_ser_id"));
																}
																sb.setV_service_desc(sObj.getString("v_service_desc"));
																String s_id_str = sObj.getString("v_service_id");
																// The service id is only parsed when its text is
																// neither empty nor "null", since a JSON null cannot
																// be read with getInt.
																if(EmptyUtil.IsNotEmpty(s_id_str) && !"null".equals(s_id_str)){
																	sb.setV_service_id(sObj.getInt("v_service_id"));
																}
																sb.setV_service_title(sObj.getString("v_service_title"));
																sList.add(sb);
															}
														}
														p.setsList(sList);
													}
												}
												//将病症信息转化为病症信息列表
												if(itemObj.has("health")){
													String healthStr = itemObj.getString("health");
													if(!TextUtils.isEmpty(healthStr) && !"null".equals(healthStr)){
														JSONArray one_hs = itemObj.getJSONArray("health");
														ArrayList<HealthBean> hList = new ArrayList<HealthBean>();
														for(int h=0;h<one_hs.length();h++){
															// Same layout as the service group: the first object
															// of each inner array becomes one HealthBean, and
															// empty inner arrays are skipped.
															JSONArray hs = one_hs.getJSONArray(h);
															HealthBean hb = new HealthBean();
															if(hs.length()>0){
																JSONObject hObj = hs.getJSONObject(0);
																if(EmptyUtil.IsNotEmpty(hObj.getString("i_type"))){
																	hb.setI_type(hObj.getInt("i_type"));
																}
																hb.setV_cert_desc(hObj.getString("v_cert_desc"));
																if(EmptyUtil.IsNotEmpty(hObj.getString("v_cooper_id"))){
																	hb.setV_cooper_id(hObj.getInt("v_cooper_id"));
																}
																hb.setV_desc(hObj.getString("v_desc"));
																if(EmptyUtil.IsNotEmpty(hObj.getString("v_product_id"))){
																	hb.setV_product_id(hObj.getInt("v_product_id"));
																}
																if(EmptyUtil.IsNotEmpty(hObj.getString("v_seq_id"))){
																	hb.setV_seq_id(hObj.getInt("v_seq_id"));
																}
																hList.add(hb);
															}
														}
														p.sethList(hList);
													}
												}
												//将器械转化为器械列表
												if(itemObj.has("device")){
													String deviceStr = itemObj.getString("device");
													if(!TextUtils.isEmpty(deviceStr) && !"null".equals(deviceStr)){
														JSONArray one_ds = itemObj.getJSONArray("device");
														ArrayList<PDeviceBean> dList = new ArrayList<PDeviceBean>();
														for(int d=0;d<one_ds.length();d++){
															// Unlike service and health, a device slot that is
															// empty still adds a blank PDeviceBean, so dList
															// keeps the same length as the server's device
															// array.
															PDeviceBean db = new PDeviceBean();
															if(EmptyUtil.IsNotEmpty(one_ds.getString(d))){
																JSONArray ds = one_ds.getJSONArray(d);
																if(ds.length() > 0){
																	// Gson maps the first object straight onto
																	// PDeviceBean, and then its main picture name is
																	// turned into a full URL with the photo directory.
																	db = gson.fromJson(ds.getJSONObject(0).toString(), PDeviceBean.class);
																	db.setV_main_pic(HttpUrlConfig.photoDir + db.getV_main_pic());
																}
															}
															dList.add(db);
														}
														p.setdList(dList);
													}
												}
											}
										}
										list.add(p);
									}
								}
							}else if("token fail".equals(backMsg)){
								// An expired session sends the user to the login screen instead of
								// showing the list.
								NoSessionLogin.goLoginActivty(ProductsList.this);
							}else{
								handler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
						// Message 1 is posted after every parsed 200 response, including error
						// statuses, so the adapter always redraws with whatever the list now
						// holds.
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error,
						String content) {
					super.onFailure(statusCode, error, content);
					// Network failure keeps the current rows and only ends the loading state.
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// onFinish runs after both success and failure, so clearing the flag here
					// re-enables later refresh, load-more and filter requests.
					httpFinishFalg = 0;
					if (pd != null) {
						pd.dismiss();
					}
				}
			});
		}
	}
	
	//弹出筛选窗口
	public void showPopupWindow(int x,int y){
		// A new popup and list are inflated on each open, and the popup field is set back to null
		// after a choice, so no popup is reused.
		layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.dialog, null);
		listView = (ListView)layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.text, R.id.tv_text, cityTitle));
		
		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    // The popup is one third of the screen width and as tall as its three rows.
	    popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth()/3);  
	    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
	    popupWindow.setOutsideTouchable(true);  
	    popupWindow.setFocusable(true);  
	    popupWindow.setContentView(layout);  
	    // x and y are pixel offsets from the top-left of the root layout, as computed in the
	    // search button's click handler.
	    popupWindow.showAtLocation(products_list_rl, Gravity.LEFT|Gravity.TOP, x, y);
	    
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The chosen label is shown in the header; then index 1 maps to product type 1,
				// index 2 to type 3, and "全部" (index 0) to 0.
				textView.setText(cityTitle[arg2]);
				//根据选中的位置确定产品类型
				if(arg2 == 1){
					// Every choice sets type to 1 so the response replaces the list rather than
					// appending to it.
					type = 1;
					p_type = 1;
				}else if(arg2 == 2){
					type = 1;
					p_type = 3;
				}else{
					type = 1;
					p_type = 0;
				}
				// getData(1) returns early with a toast if a request is still running, but the
				// popup is dismissed either way.
				getData(1);
				popupWindow.dismiss();  
			    popupWindow = null;    
			}
		});
	}
}
