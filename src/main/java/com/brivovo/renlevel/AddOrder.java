/*
 * Checkout screen for one product whose details and quantity come from the launching intent: it
 * loads the user's saved addresses and hongbao entries from the server, lets the user pick one
 * address and at most one hongbao, and posts the order. The network callbacks store their results
 * in fields (list, noCodeList, listHDbeans, order) and then send a message number to the single
 * handler, which dismisses the progress dialog and updates the views or opens OnLinePay. The
 * chosen hongbao is kept only as an index in listpos into listHDbeans, and returnjiage applies it
 * to the total for display, for the posted amount and for the payment screen.
 */
package com.brivovo.renlevel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.adatper.HongBaoAdapter;
import com.brivovo.renlevel.bean.AddressBean;
import com.brivovo.renlevel.bean.HongBaoBean;
import com.brivovo.renlevel.bean.Order;
import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.common.MyApplication;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrder extends BaseActivity {
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Products product = null;
	private TextView p_name, p_price, p_info, p_num, p_amount, p_yf, p_all_amount, produts_info_amount,hongbao_count,hongbao_name;
	private EditText p_note;
	private int buyNum = 1;
	private Button produts_info_buy;
	private Handler handler;
	private ProgressDialog pd = null;
	private Order order = null;
	/**
	 * Saved addresses from the last non-empty server reply; noCodeList holds the joined address
	 * text for each entry at the same index, for the picker dialog.
	 */
	private ArrayList<AddressBean> list = new ArrayList<AddressBean>();
	private List<String> noCodeList = new ArrayList<String>();
	/**
	 * Currently selected shipping address; null until the address list arrives and has at least
	 * one entry.
	 */
	private AddressBean ab = null;
	private TextView a_name, a_info, a_select;
	private ImageView add_order_img, add_order_back;
	private ScrollView sy_scrollview;
	private LinearLayout a_rr;
	private RelativeLayout rel_hongbao;
    private List<HongBaoBean> listHDbeans;
	private HongBaoAdapter adapter;
	/**
	 * Holds at most one index into listHDbeans, the selected hongbao; null until the picker dialog
	 * is first opened.
	 */
	private List<Integer> listpos;

	/**
	 * Lets another screen ask for the address list to be reloaded, for example after a new address
	 * is saved; registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.refreshAddOrderAddress")) {
				getData();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_order);
		product = (Products) getIntent().getSerializableExtra("product");
		buyNum = getIntent().getIntExtra("buyNum", 1);
		// Runs on the main thread: 0 means a request failed, 1 means the order was created, 2
		// means addresses were loaded, 10 carries a picker index in obj, and 22 means the hongbao
		// list was reloaded.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Dismissed for every message, so any reply ends the "submitting" dialog that
				// addOrder shows.
				if (pd != null)
					pd.dismiss();
				final int msgId = msg.what;
				if (msgId == 0) {
					Toast.makeText(AddOrder.this, "操作失败，请重新提交！", Toast.LENGTH_SHORT).show();
				} else if (msgId == 1) {
					Intent intent = new Intent(AddOrder.this, OnLinePay.class);
					intent.putExtra("product", product);
					// Same discounted total that addOrder sent as n_real_cash, so the payment
					// screen and the server get the same amount.
					double endp= returnjiage(buyNum * product.getP_price() + product.getFare_price());
					intent.putExtra("payAmount", endp+"");
					intent.putExtra("order", order);
					startActivity(intent);
				} else if (msgId == 2) {
					// No break, so if several entries are flagged "1" the last one wins.
					for (int i = 0; i < list.size(); i++) {
						AddressBean myab = list.get(i);
						if ("1".equals(myab.getI_is_default())) {
							ab = myab;
						}
					}
					// The previous ab is not cleared first, so with no default flag an address
					// already chosen stays; only when none is chosen does the first entry become
					// the selection.
					if (ab == null && list.size() > 0) {
						ab = list.get(0);
					}
					updateAddressUI();
				}else if(msgId==10){
					// obj is the boxed int "which" from the picker, so its text parses back to the
					// same index into list.
					ab = (AddressBean) list.get(Integer.parseInt(msg.obj.toString()));
					updateAddressUI();
				}else if(msgId==22){//获取红包
						hongbao_count.setText(listHDbeans.size()+"未使用");
				}
				return false;
			}
		});

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshAddOrderAddress");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);

		getData();		
		initUI();
	}

	
	
	@Override
	protected void onResume() {
		// Only fetched for a logged-in user; runs on every resume, so the count and selection
		// refresh after returning from other screens.
		if(CacheUtil.userid>0){//我的红包
			getMyhongbao();
		}
		super.onResume();
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	/**
	 * Empty name or phone fields become empty strings, giving for example "(13800000000)" when
	 * only the phone is set.
	 */
	private void updateAddressUI() {
		a_select.setText("选择");
		if (ab != null) {
			String name = "";
			if (EmptyUtil.IsNotEmpty(ab.getV_name())) {
				name = ab.getV_name();
			}
			String phone = "";
			if (EmptyUtil.IsNotEmpty(ab.getV_phone())) {
				phone = ab.getV_phone();
			}
			a_name.setText(name + "(" + phone + ")");
			a_info.setText(ab.getV_province() + ab.getV_city() + ab.getV_area() + ab.getV_address());
		}
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("v_userid", CacheUtil.userid + "");
		YzyHttpClient.get(this, HttpUrlConfig.getaddress, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					if (statusCode == 200) {
						JSONObject obj = new JSONObject(content);
						if (obj.getInt("status") == 1) {
							JSONArray aList = obj.getJSONArray("data");
							// Clearing only on a non-empty reply means an empty array leaves the
							// previous addresses in place.
							if (aList.length() > 0) {
								list.clear();
								noCodeList.clear();
							}
							Gson gson = new Gson();
							for (int i = 0; i < aList.length(); i++) {
								AddressBean ab = gson.fromJson(aList.get(i).toString(), AddressBean.class);
								list.add(ab);
								noCodeList.add(ab.getV_province() + ab.getV_city() + ab.getV_area() + ab.getV_address());
							}
						}
						// Sent whenever the status code is 200, even when the server status is not
						// 1, so the address views are still refreshed from whatever list holds.
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	private void initUI() {
		listHDbeans=new ArrayList<HongBaoBean>();
		hongbao_count=(TextView) findViewById(R.id.hongbao_count);
		rel_hongbao=(RelativeLayout) findViewById(R.id.rel_hongbao);
		hongbao_name=(TextView) findViewById(R.id.hongbao_name);
		rel_hongbao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The picker dialog opens only after getMyhongbao has filled listHDbeans with at
				// least one entry.
				if(listHDbeans.size()>0){
					initD();
				}else{
					Toast.makeText(AddOrder.this, "没有可使用的红包", Toast.LENGTH_LONG).show();
				}
			}
		});
		a_rr = (LinearLayout) findViewById(R.id.a_rr);
		a_rr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This row only reacts when there are no addresses yet; with addresses the picker
				// is reached through a_select.
				if (list.size() == 0) {
					Intent intent = new Intent(AddOrder.this, AddressAdd.class);
					intent.putExtra("comingType", 1);
					startActivity(intent);
				}
			}
		});
		a_select = (TextView) findViewById(R.id.a_select);
		a_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (list.size() > 0) {
					new AlertDialog.Builder(AddOrder.this).setTitle("请选择收货地址")
					.setIcon(R.drawable.ic_launcher)
					.setSingleChoiceItems(noCodeList.toArray(new String[noCodeList.size()]), -1, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Message msg = new Message();
							msg.what=10;
							msg.obj=which;
							handler.sendMessage(msg);
							dialog.dismiss();
						}

					}).setNegativeButton("取消", null).show();
				} else {
					Intent intent = new Intent(AddOrder.this, AddressAdd.class);
					intent.putExtra("comingType", 1);
					startActivity(intent);
				}
			}
		});
		a_name = (TextView) findViewById(R.id.a_name);
		a_info = (TextView) findViewById(R.id.a_info);

		p_note = (EditText) findViewById(R.id.p_note);

		produts_info_buy = (Button) findViewById(R.id.produts_info_buy);
		produts_info_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (product != null) {
					// Shipped products need an address; both branches apply the same stock rule,
					// available = store count minus sales, e.g. store 10, sales 8, buyNum 3 gives
					// 3 > 2 and shows the no-stock toast.
					if (product.getI_is_send() == 1) {// 是否邮寄
						if (ab == null) {
							Toast.makeText(AddOrder.this, "收货地址不能为空！",Toast.LENGTH_SHORT).show();
						} else {
							if (buyNum <= (product.getI_store_num() - product.getP_sales())) {
								addOrder();
							} else {
								Toast.makeText(AddOrder.this, "无库存！", Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						if (buyNum <= (product.getI_store_num() - product.getP_sales())) {
							addOrder();
						} else {
							Toast.makeText(AddOrder.this, "无库存！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		p_name = (TextView) findViewById(R.id.p_name);
		p_price = (TextView) findViewById(R.id.p_price);
		p_info = (TextView) findViewById(R.id.p_info);
		p_num = (TextView) findViewById(R.id.p_num);
		p_amount = (TextView) findViewById(R.id.p_amount);
		p_yf = (TextView) findViewById(R.id.p_yf);
		p_all_amount = (TextView) findViewById(R.id.p_all_amount);
		produts_info_amount = (TextView) findViewById(R.id.produts_info_amount);
		add_order_img = (ImageView) findViewById(R.id.add_order_img);
		if (product != null) {
			ImageLoader.getInstance().displayImage(product.getP_imgurl(), add_order_img, MyApplication.options,
					animateFirstListener);
			p_name.setText(product.getP_name());
			p_price.setText("￥" + product.getP_price());
			p_info.setText(product.getP_info());
			p_num.setText(String.valueOf(buyNum));
			p_amount.setText("￥" + product.getP_price() * buyNum);
			p_yf.setText("￥" + product.getFare_price());
			// Undiscounted total, e.g. 2 × 12.5 + 10 fare = 35, shown as "35.00"; a chosen hongbao
			// later replaces these labels with returnjiage's result.
			double allAmount = product.getP_price() * buyNum + product.getFare_price();
			 DecimalFormat df = new DecimalFormat("0.00");

			p_all_amount.setText("￥" + df.format(allAmount));
			produts_info_amount.setText("￥" +df.format(allAmount));
		}
		sy_scrollview = (ScrollView) findViewById(R.id.sy_scrollview);
		// Scrolls the page back to the top once the views are filled.
		sy_scrollview.smoothScrollTo(0, 0);
		add_order_back = (ImageView) findViewById(R.id.add_order_back);
		add_order_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	private void addOrder() {
		// Cancelable, so the user can dismiss the wait dialog; the handler dismisses it when a
		// reply arrives.
		pd = ProgressDialog.show(this, "", "提交中，请耐心等待！");
		pd.setCancelable(true);
		RequestParams params = new RequestParams();
		params.put("v_product_id", product.getP_id() + "");
		params.put("v_product_name", product.getP_name());
		params.put("i_product_type", product.getI_product_type()+"");
		params.put("v_userid", CacheUtil.userid + "");
		params.put("n_price", product.getP_price() + "");
		params.put("i_quantity", buyNum + "");
		String v_mail_desc = p_note.getText().toString();
		params.put("v_mail_desc", v_mail_desc);
		 
		// Only the first index is sent, matching the single selection kept by the picker dialog.
		if(listpos!=null&&listpos.size()>0){//传红包id
			int pos=listpos.get(0);
			String hbid=listHDbeans.get(pos).getV_seqid();
			params.put("v_hongbaoid", hbid);
		}
		
		// The address fields are sent only for shipped products; the buy button guarantees ab is
		// non-null on this path.
		if (product.getI_is_send() == 1) {
			params.put("v_receiver", ab.getV_name());
			params.put("v_contact", ab.getV_phone());
			params.put("v_zipcode", ab.getV_zipcode());
			params.put("v_address", ab.getV_province() + ab.getV_city() + ab.getV_area() + ab.getV_address());
		}
		double price = returnjiage(buyNum * product.getP_price() + product.getFare_price());
		params.put("n_real_cash", price+"");
		byte[] bytes = null;
		try {
			// The parameters are serialized by RequestParams.toString and posted as a raw UTF-8
			// body rather than as a form.
			bytes = params.toString().getBytes("utf-8");
		} catch(UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = new ByteArrayEntity(bytes);
		YzyHttpClient.post(AddOrder.this, HttpUrlConfig.order, entity, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (statusCode == 200) {
					try {
						JSONObject obj = new JSONObject(content);
						if (obj.getInt("status") == 1) {
							Gson gson = new Gson();
							// The created order is taken from the first element of data.orderlist
							// and kept in the order field for message 1.
							String orderStr = obj.getJSONObject("data").getJSONArray("orderlist").get(0).toString();
							order = gson.fromJson(orderStr, Order.class);
							handler.sendEmptyMessage(1);

						} else {
							// A server status other than 1 is reported to the user the same way as
							// a parse or network failure.
							handler.sendEmptyMessage(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	
	
	/**
	 * Holds the "info" text from the last hongbao reply.
	 */
	private String info="";
	/**
	 * Opens the hongbao picker; the selection made here is kept for OK and rolled back for skip.
	 */
	public void initD(){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.hongbao_dialog);
		Button submit=(Button) window.findViewById(R.id.submit);//确定
		Button pass=(Button) window.findViewById(R.id.pass);//跳过
		ListView  hongbao_list=(ListView) window.findViewById(R.id.hongbao_list);
	    // Snapshot of the selection before the dialog opens, used by the skip button to restore
	    // it.
	    final List<Integer> lastpos=new ArrayList<Integer>();
	    if(listpos!=null){
	    	lastpos.addAll(listpos);
	    }
	    // A fresh list shared with the adapter, so the item clicks below change what the adapter
	    // draws after notifyDataSetChanged.
	    listpos=new ArrayList<Integer>(lastpos);
	    adapter = new HongBaoAdapter(this, listHDbeans, listpos);
	    hongbao_list.setAdapter(adapter);
	    hongbao_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	@Override
	    	public void onItemClick(AdapterView<?> arg0, View view,
	    			int pos, long arg3) {
	    		// Single-choice toggle: tapping the selected row clears it, tapping another row
	    		// replaces it, e.g. [2] then tap 2 gives [], tap 4 gives [4].
	    		if(listpos.size()>0){
	    			int posiont = listpos.get(0);
	    			if(posiont==pos){
	    				listpos.clear();
	    			}else{
	    				listpos.clear();
	    				listpos.add(pos);
	    			}
	    		}else{
	    			listpos.add(pos);
	    		}
	    		adapter.notifyDataSetChanged();
	    	}
	    });
		submit.setOnClickListener(new View.OnClickListener() {//确定
			@Override
			public void onClick(View arg0) {
				if(listpos.size()>0){
					int pos=listpos.get(0);
					String nameString=listHDbeans.get(pos).getV_name();
					String amountString=listHDbeans.get(pos).getAmount();
					// Type "1" is a rate whose amount is divided by ten for the label, e.g. "80"
					// shows "8.0折"; other types show the amount in yuan.
					if(listHDbeans.get(pos).getAmount_type().equals("1")){
						double amm=Double.parseDouble(amountString)/10.0;
						hongbao_name.setText(nameString+"     "+amm+"折");
					}else{
						hongbao_name.setText(nameString+"     "+amountString+"元");
					}
					// Recomputes the full price and lets returnjiage subtract the chosen hongbao
					// before showing it in both total labels.
					double priceprice=buyNum * product.getP_price() + product.getFare_price();//商品价格
					if(!"null".equals(priceprice)){
						double endp= returnjiage(priceprice);
						produts_info_amount.setText("￥" +endp);
						p_all_amount.setText("￥" +endp);
					}
				}
				// With nothing selected, OK only closes the dialog and leaves the labels as they
				// were.
				dlg.dismiss();
				Toast.makeText(AddOrder.this, "红包选择提交订单后，红包将无法继续使用！", Toast.LENGTH_LONG).show();
			}
		});
		pass.setOnClickListener(new View.OnClickListener() {//跳过
			@Override
			public void onClick(View arg0) {
				listpos.clear();
				listpos.addAll(lastpos);
				dlg.dismiss();
			}
		});
	}
	
	
	public void getMyhongbao(){
		RequestParams params = new RequestParams();
		params.put("v_userid", CacheUtil.userid+"");
		// Uses product, so this needs the product extra to be present when the screen resumes.
		params.put("v_type", product.getI_product_type()+"");
		YzyHttpClient.get(this, HttpUrlConfig.getmyHB, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (statusCode == 200) {
					try {
						JSONObject obj = new JSONObject(content);
						info=obj.getString("info");
						String json=obj.getString("data");
						if(obj.getInt("status")==1){
							if(json!=null){
								Gson gson = new Gson();
								JSONArray array = new JSONArray(json);
								// The selected hongbao is remembered by its v_seqid because the
								// reload may reorder entries or drop them.
								String selid=null;
								if(listpos!=null&&listpos.size()>0){
									selid=listHDbeans.get(listpos.get(0)).getV_seqid();
								}
								listHDbeans.clear();
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									HongBaoBean bean=gson.fromJson(object.toString(), HongBaoBean.class);
									listHDbeans.add(bean);
								}
								// The index is searched for again in the new list; if the
								// remembered id is gone, the selection ends up empty.
								if(listpos!=null&&listpos.size()>0){
									listpos.clear();
									for (int i = 0; i < listHDbeans.size(); i++) {
										if(selid!=null&&selid.equals(listHDbeans.get(i).getV_seqid())){
											listpos.add(i);
											break;
										}
									}
								}
							}
							// Sent for any status-1 reply so the count label shows the new
							// listHDbeans size.
							handler.sendEmptyMessage(22);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}else{
					handler.sendEmptyMessage(0);
				}
			}
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				handler.sendEmptyMessage(0);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * Applies the selected hongbao to price and rounds to at most two decimals, using US symbols
	 * so parseDouble reads the result back.
	 */
	public double returnjiage(double price){
		DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		if (listpos != null && listpos.size() > 0) {
			int pos = listpos.get(0);
			String type = listHDbeans.get(pos).getAmount_type();//0/金额 1/折扣
			String amoun = listHDbeans.get(pos).getAmount();
			// Type "0" subtracts a fixed amount, e.g. 47.5 − "5" = 42.5; a result at or below zero
			// becomes 0.
			if(type.equals("0")){
				if(!"null".equals(amoun)&&amoun!=null){
					double am=Double.parseDouble(amoun);
					price = price - am;
					price=Double.parseDouble(df.format(price));
					if(price<=0){
						price=0;
					}
				}
			}else if(type.equals("1")){
				if(!"null".equals(amoun)&&amoun!=null){
					// Type "1" multiplies by amount/100, e.g. 47.5 × 80/100 = 38.0; the result is
					// clamped at zero as above.
					double amm=Double.parseDouble(amoun)/100.0;
					price = price * amm;
					price=Double.parseDouble(df.format(price));
					if(price<=0){
						price=0;
					}
				}
			}
		}
		// Also reached with no selection, so the plain price is rounded the same way, e.g. 35.0
		// stays 35.0.
		return Double.parseDouble(df.format(price));
	}
}
