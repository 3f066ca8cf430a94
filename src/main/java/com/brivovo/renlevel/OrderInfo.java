/*
 * Shows one order and its product, both passed in through the launching Intent, and offers the
 * follow-up action that matches the order's status string. initUI fills the views and chooses what
 * the bottom bar does. For status "0" the remark can be edited and the user goes on to OnLinePay,
 * saving a changed remark first. For "5" the user can post a comment, and for "10" or "11" the
 * user's existing comment is loaded by initData. The network callbacks write the shared fields
 * info and cb, then send a message to handler, which updates the comment area and the bottom bar
 * on the UI thread.
 */
package com.brivovo.renlevel;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.bean.CommentBean;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.Order;
import com.brivovo.renlevel.bean.OrderDetail;
import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.OrderStateUtil;
import com.brivovo.renlevel.util.TimeUtil;
import com.brivovo.common.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order detail screen; which views appear depends on both the order status and the product type.
 */
public class OrderInfo extends BaseActivity {

	private ImageView order_info_back;
	private TextView order_state;
	private TextView a_name;
	private TextView a_info;
	private TextView order_no;
	private TextView order_create_time;
	private TextView order_pay_time;
	private TextView p_num;
	private TextView p_amount;
	private EditText p_note;
	private ImageView add_order_img;
	private TextView p_name;
	private TextView p_price;
	private TextView p_info;

	/**
	 * One listener instance is shared by every ImageLoader call on this screen.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private LinearLayout order_pay_time_rr;
	private EditText produts_info_amount;
	private Button produts_info_buy;
	private RelativeLayout order_buy_rr;
	/**
	 * Read from the Intent in onCreate; either may be null, and the view-filling code checks each
	 * before use.
	 */
	private Products product = null;
	private Order order = null;
	private LinearLayout order_info_comment_ll;
	private TextView order_info_comment;
	private ScrollView sy_scrollview;
	/**
	 * Comment to display, written by the fetch callback or by a successful submit and read by
	 * handler when it shows the comment area.
	 */
	private CommentBean cb = null;
	private Handler handler;
	/**
	 * Last server message, shown in toasts by handler and cleared after every handled message.
	 */
	private String info = "";
	/**
	 * Only set when the Intent carries a doctor extra; when it is non-null, every pay Intent also
	 * gets doctor_vip and an isVip flag.
	 */
	private DoctorBean doctorBean = null;
	private LinearLayout address_ll;
	private TextView order_info_psyq_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_info);
		product = (Products) getIntent().getSerializableExtra("product");
		order = (Order) getIntent().getSerializableExtra("order");
		if(getIntent().getSerializableExtra("doctor")!=null){
		doctorBean = (DoctorBean) getIntent().getSerializableExtra("doctor");
		}
		// Built in onCreate with no Looper argument, so it is bound to the main thread and its
		// callback may touch views. what 1 shows the comment area and hides the bottom bar, 0 only
		// toasts info, and 2 does both.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int msgId = msg.what;
				if (msgId == 1) {
					order_info_comment_ll.setVisibility(View.VISIBLE);
					if (cb != null)
						order_info_comment.setText(cb.getContent());
					order_buy_rr.setVisibility(View.GONE);
				} else if (msgId == 0) {
					Toast.makeText(OrderInfo.this, info, Toast.LENGTH_SHORT).show();
				} else if (msgId == 2) {
					Toast.makeText(OrderInfo.this, info, Toast.LENGTH_SHORT).show();
					order_info_comment_ll.setVisibility(View.VISIBLE);
					if (cb != null)
						order_info_comment.setText(cb.getContent());
					order_buy_rr.setVisibility(View.GONE);
				}
				// Clearing info here keeps a later message from showing a stale server text.
				info = "";
				return true;
			}
		});
		// initUI must run first because the comment fetch started by initData writes into views
		// that initUI looks up.
		initUI();
		initData();
	}

	private void initData() {
		// Only statuses "10" and "11" load a comment, matching the initUI branch that shows
		// placeholder text for those statuses.
		if (order != null) {
			if ("10".equals(order.getI_status())
					|| "11".equals(order.getI_status())) {
				getMyCommnet();
			}
		}
	}

	/**
	 * Requests page 1 of the product's comments for the cached user id; it reads
	 * product.getP_id(), so it relies on the product extra being present.
	 */
	private void getMyCommnet() {
		RequestParams params = new RequestParams();
		params.put("p", "1");
		int v_product_id = product.getP_id();
		params.put("v_product_id", v_product_id + "");
		params.put("v_login_id", CacheUtil.userid + "");
		YzyHttpClient.get(OrderInfo.this,
				HttpUrlConfig.get_Product_comment, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							if (statusCode == 200) {
								JSONObject obj = new JSONObject(content);
								int status = obj.getInt("status");
								info = obj.getString("info");
								if (status == 1) {
									JSONArray cList = obj.getJSONArray("data");
									// Each entry replaces cb, so after the loop cb holds the last
									// comment in the array.
									for (int i = 0; i < cList.length(); i++) {
										cb = new CommentBean();
										JSONObject cObj = cList
												.getJSONObject(i);
										cb.setContent(cObj.getString("content"));
										cb.setId(cObj.getInt("v_com_id"));
										cb.setName(cObj.getString("v_phone"));
										// The timestamp is converted only when c_time is
										// non-empty; otherwise the bean's time fields stay unset.
										if(EmptyUtil.IsNotEmpty(cObj.getString("c_time"))){
											cb.setC_time(cObj.getLong("c_time"));
										cb.setTime(TimeUtil.TimeStamp2Date(
												cb.getC_time(),
												"yyyy-MM-dd HH:mm:ss"));
										}
									}
									// Only a status of 1 notifies the handler; any other status or
									// a parse error leaves the loading text in place.
									handler.sendEmptyMessage(1);
									return;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						// A failed request is only printed, so the placeholder text stays visible.
						System.out.println(error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		OrderInfo.this.finish();
	}

	@SuppressLint("NewApi")
	private void initUI() {
		order_info_psyq_text=(TextView)findViewById(R.id.order_info_psyq_text);
		address_ll=(LinearLayout)findViewById(R.id.address_ll);
		p_note = (EditText)findViewById(R.id.p_note);
		// Type 6 hides the address and relabels the remark heading; type 7 hides the address, the
		// heading and the remark field itself.
		if(product!=null){
			if(product.getI_product_type()==6){
				address_ll.setVisibility(View.GONE);
				order_info_psyq_text.setText("备注信息");
			}else if(product.getI_product_type()==7){
				address_ll.setVisibility(View.GONE);
				order_info_psyq_text.setVisibility(View.GONE);
				p_note.setVisibility(View.GONE);
			}
		}
		sy_scrollview = (ScrollView) findViewById(R.id.sy_scrollview);
		order_buy_rr = (RelativeLayout) findViewById(R.id.order_buy_rr);
		produts_info_amount = (EditText) findViewById(R.id.produts_info_amount);
		produts_info_buy = (Button) findViewById(R.id.produts_info_buy);
		// The button's role follows the order status: it pays for "0", submits a comment for "5",
		// and does nothing for any other status.
		produts_info_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (order != null) {
					if ("0".equals(order.getI_status())) {
						 // If the order already has a remark, an unchanged field goes straight to
						 // payment and an edited one is saved first. If there is no remark, it is
						 // saved only when the user typed something.
						 if (EmptyUtil.IsNotEmpty(order.getV_mail_desc())) {
							 if(p_note.getText().toString().equals(order.getV_mail_desc())){
								Intent intent = new Intent(OrderInfo.this,
										OnLinePay.class);
								intent.putExtra("product", product);
								intent.putExtra("order", order);
								intent.putExtra("payAmount",order.getN_real_cash());
								if(doctorBean!=null){
									intent.putExtra("doctor_vip", doctorBean);
									intent.putExtra("isVip", "true");
								}
								startActivity(intent);
							 }else{
								 addorderDesc();
							 }
						 }else if(EmptyUtil.IsNotEmpty(p_note.getText().toString())){
							 addorderDesc();
						 }else{
							 Intent intent = new Intent(OrderInfo.this,
										OnLinePay.class);
								intent.putExtra("product", product);
								intent.putExtra("order", order);
								intent.putExtra("payAmount",order.getN_real_cash());
								if(doctorBean!=null){
									intent.putExtra("doctor_vip", doctorBean);
									intent.putExtra("isVip", "true");
								}
								startActivity(intent);
						 }
					} else if ("5".equals(order.getI_status())) {
						String content = produts_info_amount.getText().toString();
						if (EmptyUtil.IsNotEmpty(content))
							submit_productcomment(content);
						else
							Toast.makeText(OrderInfo.this, "评论内容不能为空！", Toast.LENGTH_SHORT).show();
					}
				}
			}
			// Posts the current remark for this order. On status 1 it broadcasts a list refresh
			// and then opens OnLinePay. onFinish dismisses the progress dialog whether the request
			// succeeded or failed.
			private void addorderDesc() {
				final ProgressDialog pd = ProgressDialog.show(OrderInfo.this, "", "备注信息提交修改中...");
				RequestParams params = new RequestParams();
				params.put("v_order_id", order.getV_order_id());
				params.put("v_mail_desc",p_note.getText().toString());
			    YzyHttpClient.postRequestParams(HttpUrlConfig.addorderDesc, params,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								int status = obj.getInt("status");
								if (status == 1) {
									Intent myintent = new Intent();
									myintent.setAction("action.refreshMyProductList");
									sendBroadcast(myintent);
									Intent intent1 = new Intent(OrderInfo.this,OnLinePay.class);
									intent1.putExtra("product", product);
									intent1.putExtra("order", order);
									intent1.putExtra("payAmount",order.getN_real_cash());
									if(doctorBean!=null){
										intent1.putExtra("doctor_vip", doctorBean);
										intent1.putExtra("isVip", "true");
									}
									startActivity(intent1);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (pd != null) {
							pd.dismiss();
						}
					}
				});
			}

			// Sends the comment with the order id and detail id taken from the first entry of the
			// order's detail list. On status 1 it broadcasts a refresh, stores the typed text in
			// cb and sends 1. Any other outcome sends 0 so the user gets a toast.
			private void submit_productcomment(final String mycontext) {
				RequestParams params = new RequestParams();
				params.put("v_product_id", product.getP_id() + "");
				params.put("v_login_id", CacheUtil.userid + "");
				params.put("content", mycontext);
				params.put("v_order_id", ((OrderDetail) order.getOrder_detail().get(0)).getV_order_id());
				params.put("v_order_detail_id", ((OrderDetail) order.getOrder_detail().get(0)).getV_order_detail_id());
				YzyHttpClient.postRequestParams(HttpUrlConfig.submit_productcomment, params,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(content);
								// info is read before status, so a rejected comment can still
								// toast the server's message; for a non-200 response or a network
								// failure, info keeps whatever value it already had.
								info = obj.getString("info");
								int status = obj.getInt("status");
								if (status == 1) {
									Intent intent = new Intent();
									intent.setAction("action.refreshMyProductList");
									sendBroadcast(intent);
									cb = new CommentBean();
									cb.setContent(mycontext);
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
					}
				});
			}
		});
		order_state = (TextView) findViewById(R.id.order_state);
		a_name = (TextView) findViewById(R.id.a_name);
		a_info = (TextView) findViewById(R.id.a_info);
		order_no = (TextView) findViewById(R.id.order_no);
		order_create_time = (TextView) findViewById(R.id.order_create_time);
		order_pay_time_rr = (LinearLayout) findViewById(R.id.order_pay_time_rr);
		order_pay_time = (TextView) findViewById(R.id.order_pay_time);
		p_num = (TextView) findViewById(R.id.p_num);
		p_amount = (TextView) findViewById(R.id.p_amount);
		p_note = (EditText) findViewById(R.id.p_note);
		order_info_comment_ll = (LinearLayout) findViewById(R.id.order_info_comment_ll);
		order_info_comment = (TextView) findViewById(R.id.order_info_comment);
		if (order != null) {
			order_state.setText("订单信息  (" + OrderStateUtil.getState(order.getI_status())
					+ ")");
			if (order.getV_receiver()!= null&&order.getV_contact()!= null)
				a_name.setText(order.getV_receiver() + "(" + order.getV_contact()
						+ ")");
			if(order.getV_address()!=null)
				a_info.setText(order.getV_address());
				else
					a_info.setText("");
			order_no.setText(order.getV_order_id());
			if (EmptyUtil.IsNotEmpty(order.getD_buy_date()))
				order_create_time.setText(TimeUtil.TimeStamp2Date(Long
						.parseLong(order.getD_buy_date()),
						"yyyy-MM-dd HH:mm:ss"));
			else
				order_create_time.setText("");
			p_num.setText(order.getI_quantity());
			
			p_amount.setText("￥" + order.getN_real_cash());

			// Only status "0" makes the remark focusable for editing; for other statuses the
			// background is removed so the remark reads as plain text.
			if(order.getI_status().equals("0")){
				p_note.setFocusable(true);
				p_note.setFocusableInTouchMode(true);
				p_note.setText(order.getV_mail_desc());
			}else{
				p_note.setText(order.getV_mail_desc());
				p_note.setBackgroundDrawable(null);
			}
			// Only one branch applies: comment display, pay bar, comment entry, or, for every
			// other status, the payment time row.
			if ("10".equals(order.getI_status()) || "11".equals(order.getI_status())) {
				order_info_comment_ll.setVisibility(View.VISIBLE);

				order_info_comment.setText("评论内容加载中...");
			} else if ("0".equals(order.getI_status())) {
				order_buy_rr.setVisibility(View.VISIBLE);
				produts_info_amount.setText("￥" + order.getN_real_cash());
				produts_info_amount.setEnabled(false);
				produts_info_buy.setText("支付");
			} else if ("5".equals(order.getI_status())) {
				order_buy_rr.setVisibility(View.VISIBLE);
				produts_info_amount.setText("");
				produts_info_amount.setHint("输入评论内容...");
				produts_info_buy.setText("评价");
			} else {
				order_pay_time_rr.setVisibility(View.VISIBLE);
				// d_pay_date holds epoch milliseconds as a string and is formatted like the buy
				// date; an empty value shows blank.
				if (EmptyUtil.IsNotEmpty(order.getD_pay_date()))
					order_pay_time
					.setText(TimeUtil.TimeStamp2Date(Long.parseLong(order
							.getD_pay_date()), "yyyy-MM-dd HH:mm:ss"));
				else
					order_pay_time.setText("");
			}
		}
		add_order_img = (ImageView) findViewById(R.id.add_order_img);
		p_name = (TextView) findViewById(R.id.p_name);
		p_price = (TextView) findViewById(R.id.p_price);
		p_info = (TextView) findViewById(R.id.p_info);
		if (product != null) {
			// A remote image URL takes priority. A type 6 product with no URL gets a bundled
			// drawable, and other types without a URL leave the image view unchanged.
			if (EmptyUtil.IsNotEmpty(product.getP_imgurl())) {
				ImageLoader.getInstance().displayImage(product.getP_imgurl(),
						add_order_img, MyApplication.options,
						animateFirstListener);
			} else if (product.getI_product_type() == 6) {
				ImageLoader.getInstance().displayImage("drawable://2130837597",
						add_order_img,
						MyApplication.options, animateFirstListener);
			}
			p_name.setText(product.getP_name());
			p_price.setText("￥" + product.getP_price());
			if (EmptyUtil.IsNotEmpty(product.getP_info()))
				p_info.setText(product.getP_info());
			else
				p_info.setText("");
		}
		order_info_back = (ImageView) findViewById(R.id.order_info_back);
		order_info_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderInfo.this.onBackPressed();
			}
		});
		// Scrolls back to the top after the content has been filled in.
		sy_scrollview.smoothScrollTo(0, 0);
	}
}
