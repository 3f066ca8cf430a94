/*
 * Shows a doctor's VIP service for purchase, lets the user apply at most one hongbao discount, and
 * submits an order that leads on to OnLinePay. The doctor data comes either as a serializable
 * intent extra or from a fetch through yyHttp, whose results arrive as messages to the shared
 * handler. When the isVip extra is present, getMyhongbao fills listHDbeans, initD picks one entry
 * into listpos, and returnjiage applies it to the price. The same returnjiage result is used for
 * the screen, the buy check, the order's n_real_cash and the payAmount passed on, so all four
 * agree.
 */
package com.brivovo.renlevel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.httpbuyactivity.YYMyfriendHttp;
import com.renlevel.two.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivovo.renlevel.adatper.HongBaoAdapter;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.HongBaoBean;
import com.brivovo.renlevel.bean.Order;
import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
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

/**
 * 
 * 连接服务器购买vip
 */
public class DatingBuy extends BaseActivity {
	// 购买的产品
	public DoctorBean doctor_vip = null;
	/**
	 * Shows the chosen hongbao's name followed by its discount, either in 折 or in 元.
	 */
	private TextView hongbao_name;
	//医生姓名
	private TextView item_doc_name;
	//服务费用
	private TextView dating_buy_price;
	//所属科室
	private TextView item_doc_office;
	//医院名称
	private TextView item_h_name;
	//医生图像
	private ImageView item_doc_img;
	private ImageView dating_buy_back;
	//包含优惠项的布局
	private RelativeLayout rel_hongbao;
	private TextView dating_buy_content;
	//立即支付
	private Button dating_buy_save;
	//红包张数
	private TextView hongbao_count;
	// 生成的订单信息
	private Order order = null;
	/**
	 * Filled only by getMyhongbao, which clears it first; listpos holds indexes into this list.
	 */
	private List<HongBaoBean> listHDbeans;
	private YYMyfriendHttp yyHttp;
	private CustomProgressDialog cpd;
	private String info = "";
	/**
	 * Either null or a list of at most one index into listHDbeans, written only by the dialog's
	 * submit button; null or empty means no discount is applied.
	 */
	private List<Integer> listpos;
	private HongBaoAdapter adapter;
	/**
	 * Holds the latest created instance for getInstance; it is cleared in onDestroy.
	 */
	private static DatingBuy datingBuy;
	/**
	 * Created during field initialisation, so it is bound to the activity's main thread and
	 * callbacks from network code can safely touch views here; every message first hides the
	 * loading dialog.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			int msgId = msg.what;
			if (cpd != null) {
				cpd.dismiss();
			} 
			
			switch (msgId) {
			case 0:
				// Shows whatever text the last server reply left in info, so after a parse failure
				// this may be an older message.
				Toast.makeText(DatingBuy.this, info, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				
				break;
			case 22:
				// Message 22 is sent once getMyhongbao has refilled the list, so the count shown
				// matches the new size.
				hongbao_count.setText(listHDbeans.size()+"未使用");
				break;
			case 101012:
				// Message 101012 re-runs inItUiData, so any sender that has set doctor_vip can
				// redraw the doctor details.
				inItUiData();
				break;
			default:
				break;
			}
			return true;
		}

	});

	/**
	 * Returns null before the first onCreate and after that instance is destroyed.
	 */
	public static DatingBuy getInstance(){
		return datingBuy;
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dating_buy);
		datingBuy = this;
		InitUI();
		
		// With a doctor_id extra, the details are loaded over the network and the loading dialog
		// stays up until the handler gets a message; otherwise the DoctorBean must already be in
		// the doctor_vip extra.
		if(getIntent().getStringExtra("doctor_id") != null){
			cpd.setMessage("数据请求中,请稍后！");
			cpd.show();
			String s = getIntent().getStringExtra("doctor_id");
			yyHttp.gettheDoctorVIP(s+"");
			
		}else{
			
			doctor_vip = (DoctorBean) getIntent().getSerializableExtra("doctor_vip");
			//填充数据
			inItUiData();
		}
		
		// Only the isVip path shows the discount row and fetches hongbao entries; without it
		// listpos stays null and the full price is always charged.
		if(getIntent().getStringExtra("isVip") != null){
			//优惠项显示出来
			rel_hongbao.setVisibility(View.VISIBLE);
			rel_hongbao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The list is empty until getMyhongbao's reply arrives, so an early tap only
					// shows the toast.
					if(listHDbeans.size()>0){
						initD();
					}else{
						Toast.makeText(DatingBuy.this, "没有可使用的红包", Toast.LENGTH_LONG).show();
						
					}
					
				}
			});
			getMyhongbao();
		}
	}
	
	@Override
	public void onBackPressed() {//系统默认的“返回”按钮，返回到启动该Activity的Activity
		super.onBackPressed();
		finish();
	}
	
	
	/**
	 * 用医生信息填充界面
	 */
	
	public void inItUiData() {
		if(doctor_vip != null){
			dating_buy_price.setText("￥"+doctor_vip.getN_price());
			//配置相关信息
			//科室
			if(EmptyUtil.IsNotEmpty(doctor_vip.getV_office())){
				item_doc_office.setText(doctor_vip.getV_office());
			}else{
				item_doc_office.setText("未设置科室名");
			}
		
			//医院 v_office_unit
			if(EmptyUtil.IsNotEmpty(doctor_vip.getV_office_unit())){
				item_h_name.setText(doctor_vip.getV_office_unit());
			}else{
				if(EmptyUtil.IsNotEmpty(doctor_vip.getV_org_name())){
					item_h_name.setText(doctor_vip.getV_org_name());
				}else{
					item_h_name.setText("未设置医院名");
				}
			}
			//医生姓名v_real_name
			item_doc_name.setText(doctor_vip.getV_real_name());
			//头像v_photo
			if(EmptyUtil.IsNotEmpty(doctor_vip.getV_photo())){
				ImageLoader.getInstance()
				.displayImage(doctor_vip.getV_photo(), item_doc_img,
						MyApplication.options);
			}
			dating_buy_content.setText(doctor_vip.getVip_content());
		}
	}

	private void InitUI() {
		// The progress dialog and yyHttp must exist before onCreate uses them, so InitUI has to
		// run first.
		cpd = CustomProgressDialog.createDialog(this);
		cpd.setCanceledOnTouchOutside(false);
		cpd.setMessage("");
		yyHttp = new YYMyfriendHttp(this, handler);
		
		listHDbeans = new ArrayList<HongBaoBean>();
		
		hongbao_name = (TextView)findViewById(R.id.hongbao_name);
		hongbao_count = (TextView)findViewById(R.id.hongbao_count);
		rel_hongbao = (RelativeLayout)findViewById(R.id.rel_hongbao);
		dating_buy_content = (TextView)findViewById(R.id.dating_buy_content);
		dating_buy_save = (Button)findViewById(R.id.dating_buy_save);
		dating_buy_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Buying is refused unless there is a price and the discounted price is still
				// above zero; for example, a 10 元 price with a 20 元 hongbao clamps to 0 and shows
				// the toast.
				if(doctor_vip != null && EmptyUtil.IsNotEmpty(doctor_vip.getN_price())){
					double vip_price = Double.parseDouble((doctor_vip.getN_price()));
					if(returnjiage(vip_price)>0)
						addOrder();// 生成订单
					
					else {
						Toast.makeText(DatingBuy.this,"产品所需支付金额必需大于0！", Toast.LENGTH_SHORT ).show();
					}
				}else {
					Toast.makeText(DatingBuy.this,"产品所需支付金额必需大于0！", Toast.LENGTH_SHORT ).show();
				}
			
			}
		});
		
		dating_buy_price = (TextView)findViewById(R.id.dating_buy_price);
		item_doc_office = (TextView)findViewById(R.id.item_doc_office);
		item_h_name = (TextView)findViewById(R.id.item_h_name);
		item_doc_name = (TextView)findViewById(R.id.item_doc_name);
		item_doc_img = (ImageView)findViewById(R.id.item_doc_img);
		dating_buy_back = (ImageView)findViewById(R.id.dating_buy_back);
		dating_buy_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
				
			}
		});
	}
	
	/**
	 * 生成订单
	 */
	private void addOrder() {
		ProgressDialog pd = ProgressDialog.show(DatingBuy.this,
				"", "提交中，请耐心等待！");
		pd.setCancelable(true);
		// Product type 6 and quantity 1 are fixed, and n_price is the undiscounted unit price,
		// while n_real_cash carries the discounted amount.
		RequestParams params = new RequestParams();
		
		params.put("v_product_id", doctor_vip.getV_product_id());
		params.put("v_product_name", doctor_vip.getV_product_name());
		
		params.put("i_product_type", "6");
		params.put("v_userid", CacheUtil.userid+"");
		params.put("i_quantity", "1");//数量
		params.put("n_price", doctor_vip.getN_price()+"");//单价

		// 处理realPrice
		String priceString = doctor_vip.getN_price();
		if (priceString != null && !"".equals(priceString)) {
			double pricedouble = Double.parseDouble(priceString);
			double endp = returnjiage(pricedouble);
			params.put("n_real_cash", endp +"");// 结算价
		} else {
			params.put("n_real_cash", priceString);// 结算价
		}
		
		
		// The selected hongbao's v_seqid is sent only when one is chosen, so the order without it
		// carries no discount id.
		if(listpos != null && listpos.size()>0){
			int pos = listpos.get(0);
			String hbid = listHDbeans.get(pos).getV_seqid();
			params.put("v_hongbaoid", hbid);
		}
		byte[] bytes = null;
		try {
			// The params' string form is sent as the raw UTF-8 request body, rather than being
			// posted as form fields.
			bytes = params.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = new ByteArrayEntity(bytes);
		YzyHttpClient.post(DatingBuy.this, HttpUrlConfig.order, entity,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							if (statusCode == 200) {
								JSONObject obj = new JSONObject(content);
								info = obj.getString("info");
								// Status 1 means success: the first entry of data.orderlist
								// becomes the order passed to OnLinePay. Any other status shows
								// the server's info text.
								if (obj.getInt("status") == 1) {
									Gson gson = new Gson();
									String orderStr = obj.getJSONObject(
											"data").getJSONArray("orderlist")
											.get(0).toString();
									order = gson.fromJson(orderStr, Order.class);
									
									order.setSubject(doctor_vip.getV_product_name());

									// 跳转
									Products product  = new Products();
									product.setP_name(doctor_vip.getV_product_name());
									product.setI_product_type(6);
									Intent intent = new Intent(
											DatingBuy.this, OnLinePay.class);
									intent.putExtra("product", product);
									// 处理realPrice
									String priceString = doctor_vip.getN_price();
									if (priceString != null && !"".equals(priceString)) {
										double pricedouble = Double.parseDouble(priceString);
										double endp = returnjiage(pricedouble);
										intent.putExtra("payAmount", endp +"");
									} else {
										intent.putExtra("payAmount", doctor_vip.getN_price());
									}
									

									intent.putExtra("doctor_vip", doctor_vip);
									intent.putExtra("isVip", "true");
									intent.putExtra("order", order);
									startActivity(intent);
									// Finishing here takes this screen out of the back stack once
									// payment starts.
									finish();
								} else {
									Toast.makeText(DatingBuy.this, info,
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(DatingBuy.this, "订单生成失败，请稍后重试！",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
						Toast.makeText(DatingBuy.this, "订单生成失败，请检查网络！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after both success and failure, so the submit dialog is
						// always closed.
						if (pd != null) {
							pd.dismiss();
						}
					}
				});

	}

	/**
	 * Asks for this user's hongbao entries of type 6. Success with status 1 refreshes the count
	 * via message 22. A bad status code, a parse error or a network failure sends message 0 to
	 * show info.
	 */
	public void getMyhongbao() {
		RequestParams params = new RequestParams();
		params.put("v_userid", CacheUtil.userid+"");
		params.put("v_type", "6");
		YzyHttpClient.get(this, HttpUrlConfig.getmyHB, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (statusCode == 200) {
							try {
								listHDbeans.clear();
								JSONObject obj = new JSONObject(content);
								info = obj.getString("info");
								String json = obj.getString("data");
								if (obj.getInt("status") == 1) {
									/**
									 * 获取服务器红包成功后返回数据
									 */
									if (json != null) {
										Gson gson = new Gson();
										JSONArray array = new JSONArray(json);
										for (int i = 0; i < array.length(); i++) {
											JSONObject object = array
													.getJSONObject(i);
											HongBaoBean bean = gson.fromJson(
													object.toString(),
													HongBaoBean.class);
											listHDbeans.add(bean);
										}
									}
									handler.sendEmptyMessage(22);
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

	/**
	 * 弹出红包选择框
	 */
	public void initD() {
		// The dialog is shown before its content view is set, because getWindow and setContentView
		// are used on the window of the already shown dialog.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();

		dlg.show();
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,hongbao_dialog.xml文件中定义view内容
		window.setContentView(R.layout.hongbao_dialog);
		Button submit = (Button) window.findViewById(R.id.submit);
		Button pass = (Button) window.findViewById(R.id.pass);
		ListView hongbao_list = (ListView) window.findViewById(R.id.hongbao_list);
		
		// The dialog edits a copy of listpos, so cancelling keeps the earlier choice and only
		// submit replaces it.
		final List<Integer> selpos = new ArrayList<Integer>();
		if (listpos != null) {
			selpos.addAll(listpos);
		}
		
		adapter = new HongBaoAdapter(this, listHDbeans, selpos);
		
		hongbao_list.setAdapter(adapter);
		hongbao_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				
				// This keeps single selection: tapping the selected row clears it, and tapping
				// another row replaces it.
				if(selpos.size()>0){
					int posiont = selpos.get(0);
					if(posiont == pos){
						selpos.clear();
					}else{
						selpos.clear();
						selpos.add(pos);
					}
				}else{
					selpos.add(pos);
				}
				
				adapter.notifyDataSetChanged();
			}
		});
		// 为确认按钮添加事件,应用所选红包
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty selection sets listpos to an empty list, so later prices are
				// undiscounted, although the label and price text already shown are not reset.
				listpos = new ArrayList<Integer>(selpos);
				if(listpos.size()>0){
					int pos = listpos.get(0);
					String nameString = listHDbeans.get(pos).getV_name();
					String amountString = listHDbeans.get(pos).getAmount();
					
					if(listHDbeans.get(pos).getAmount_type().equals("1")){
						// For amount_type "1" the amount is shown divided by 10 as 折, e.g. "85"
						// shows as 8.5折, which matches returnjiage's 0.85 multiplier.
						double amm = Double.parseDouble(amountString)/10.0;
						hongbao_name.setText(nameString+"     "+amm+"折");
					}else{
						hongbao_name.setText(nameString+"     "+amountString+"元");
					}
					
					
					//优惠后的价格
					String priceString = doctor_vip.getN_price();
					if (priceString != null && !"".equals(priceString)) {
						double pricedouble = Double.parseDouble(priceString);
						double endp = returnjiage(pricedouble);
						dating_buy_price.setText("￥"+endp);
					}
				}
				
				
				
				Toast.makeText(DatingBuy.this, "红包选择提交订单后，红包将无法继续使用！", Toast.LENGTH_LONG).show();
				dlg.dismiss();
				
			}
		});
		// 为取消按钮添加事件,退出对话框
		pass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				
				
			}
		});
	}
	
	/**
	 * 处理优惠后价格
	 */
	public double returnjiage(double price){
		// Locale.US keeps '.' as the decimal mark, so the formatted text can be read back by
		// Double.parseDouble.
		DecimalFormat df  =new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		if(listpos != null && listpos.size()>0){
			int pos = listpos.get(0);
			String type = listHDbeans.get(pos).getAmount_type();
			String amoun = listHDbeans.get(pos).getAmount();
			if(type.equals("0")){	
				if(!"null".equals(amoun) && amoun != null){
					double am = Double.parseDouble(amoun);
					price -= am;
					price = Double.parseDouble(df.format(price));
					if(price <= 0){
						price = 0;
					}
				}
			}else if (type.equals("1")){
				if(!"null".equals(amoun) && amoun != null){
					double amm = Double.parseDouble(amoun)/100;
					price *= amm;
					price = Double.parseDouble(df.format(price));
					if(price <= 0){
						price = 0;
					}
				}
			}
		}
		return price;
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (cpd != null) {
			cpd.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check keeps a newer instance that has already replaced the static reference from
		// being cleared.
		if (datingBuy == this) {
			datingBuy = null;
		}
	}
	
}
