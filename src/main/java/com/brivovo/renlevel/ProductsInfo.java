/*
 * Shows one product passed in the "product" intent extra, lets a logged-in user set a quantity and
 * pick at most one red packet (hongbao), and then either posts an order directly or hands off to
 * AddOrder. The network callbacks in addOrder and getMyhongbao only set fields (info, order,
 * listHDbeans) and post message codes to the handler. The handler dismisses the progress dialog
 * and then updates the UI: 0 shows a toast of info, 1 opens OnLinePay, and 22 refreshes the packet
 * count and the total. Every displayed or submitted amount goes through returnjiage, which applies
 * the packet whose index is stored in listpos. onCreate must build the handler and run initData
 * before initUI, because the adapter created in initUI reads the list that initData fills.
 */
package com.brivovo.renlevel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.adatper.HongBaoAdapter;
import com.brivovo.renlevel.adatper.PackageListAdapter;
import com.brivovo.renlevel.bean.HongBaoBean;
import com.brivovo.renlevel.bean.Order;
import com.brivovo.renlevel.bean.PackageBean;
import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.bean.ServiceBean;
import com.brivovo.renlevel.customView.MyListView;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsInfo extends BaseActivity{
	private TextView p_name;//产品名称
	private ImageView produts_info_back;//返回
	private TextView p_price;//价格
	private Button produts_info_buy;//购买
	private TextView hongbao_count;//获得的红包
	private WebView products_info_desc;//套餐详细信息
	private WebView products_info_service_desc;//服务说明
	private TextView produts_info_amount;//合计
	private EditText produts_info_num;//数量
	private MyListView recommend_listview;//服务项
	/**
	 * Service rows built by initData from the product's service list and shown through myAdapter.
	 * The list must be filled before initUI hands it to the adapter.
	 */
	private ArrayList<PackageBean> list = new ArrayList<PackageBean>();
	private PackageListAdapter myAdapter;
	/**
	 * initData sets this to 1 when the current time lies strictly between the product's begin and
	 * end dates, otherwise 0. initUI reads it to decide whether the buy button gets a click
	 * listener or is greyed out.
	 */
	private int buyFlag = 0;//是否可以购买
	private Products product = null;
	/**
	 * Quantity used for totals, the stock check and the order request. The text watcher updates
	 * it. It starts at 1, which matches the initial total showing the single unit price.
	 */
	private int buyNum = 1;
	private ProgressDialog pd =null;
	private Handler handler;
	private Order order = null;
	/**
	 * Message from the last server response, shown when the handler receives message 0.
	 */
	private String info = "";
	private RelativeLayout rel_hongbao;
	/**
	 * The user's red packets as loaded by getMyhongbao. Entries of listpos are indexes into this
	 * list.
	 */
	private List<HongBaoBean> listHDbeans;
	private HongBaoAdapter adapter;
	/**
	 * Committed packet selection. It is null until the dialog is first submitted; after that it
	 * holds zero or one index, and only the first entry is ever read.
	 */
	private List<Integer> listpos;
	private TextView hongbao_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.produts_info);
		product = (Products) getIntent().getSerializableExtra("product");
		// The handler is created on the main thread, so messages sent from the HTTP callbacks run
		// their UI updates here. Each message dismisses pd first.
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if(pd!=null){
					pd.dismiss();
				}
				int msgId = msg.what;
				if(msgId==0){
					Toast.makeText(ProductsInfo.this, info, Toast.LENGTH_SHORT).show();
				}else if(msgId==1){
					Intent i = new Intent(ProductsInfo.this,OnLinePay.class);
					i.putExtra("product", product);
					//运费
				    double  endp = returnjiage(buyNum*product.getP_price()+product.getFare_price());
					i.putExtra("payAmount", endp+"");
					i.putExtra("order", order);
					startActivity(i);
				}else if(msgId==22){
					// Sent after the packets are reloaded. listpos was cleared during the reload,
					// so the total shown here carries no discount.
					hongbao_count.setText(listHDbeans.size()+"未使用");
					produts_info_amount.setText("￥"+returnjiage(buyNum*product.getP_price()));
				}
				return true;
			}
		});
		
		initData();
		initUI();
		
	}
	
	@Override	
	protected void onResume() {
		// Packets are fetched on every resume while a user id is cached, so coming back from the
		// login screen loads them. Each reload drops any earlier selection.
		if(CacheUtil.userid>0){
		getMyhongbao();
		}
		super.onResume();
	}
	
	private void initData() {
		if(product!=null){
			long ctm = System.currentTimeMillis();
			// Both comparisons are strict, so a product viewed exactly at its begin or end instant
			// gets 0.
			if((ctm-product.getD_beg_date()>0)&&(product.getD_end_date()-ctm>0)){
				buyFlag = 1;
			}else{
				buyFlag = 0;
			}
			
			if(product.getsList().size()>0){
				for(int i=0;i<product.getsList().size();i++){
					ServiceBean sb = product.getsList().get(i);
					PackageBean pb = new PackageBean();
					pb.setP_item_name(sb.getV_service_title());	
					// The first positive count among consult, dating and with decides the count
					// text and the icon. When none is positive, the count text is left unset and a
					// fourth icon is used.
					if(sb.getI_consult_num()>0){
						pb.setP_item_count(sb.getI_consult_num()+"次");
						pb.setP_item_img_url("drawable://2130838217");
					}else if(sb.getI_dating_num()>0){
						pb.setP_item_count(sb.getI_dating_num()+"次");
						pb.setP_item_img_url("drawable://2130838219");
					}else if(sb.getI_with_num()>0){
						pb.setP_item_count(sb.getI_with_num()+"次");
						pb.setP_item_img_url("drawable://2130838218");
					}else{
						pb.setP_item_img_url("drawable://2130838220");
					}
					pb.setP_item_info(sb.getV_service_desc());
					pb.setId(sb.getV_ser_id());
					list.add(pb);
				}
			}
		}
	}
	
	private void initUI(){
		listHDbeans = new ArrayList<HongBaoBean>();
		hongbao_count = (TextView) findViewById(R.id.hongbao_count);
		rel_hongbao = (RelativeLayout) findViewById(R.id.rel_hongbao);
		hongbao_name = (TextView) findViewById(R.id.hongbao_name);
		
		//打开红包列表
		rel_hongbao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selection dialog opens only when at least one packet has been loaded.
				if(listHDbeans.size()>0){
					initD();
				}else{
					Toast.makeText(ProductsInfo.this, "没有可使用的红包", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		p_name = (TextView) findViewById(R.id.p_name);
		p_price = (TextView) findViewById(R.id.p_price);
		produts_info_amount = (TextView) findViewById(R.id.produts_info_amount);
		produts_info_num = (EditText) findViewById(R.id.produts_info_num);
		// The field is disabled for user input, but the watcher still fires when the text is
		// changed from code.
		produts_info_num.setEnabled(false);
		produts_info_num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text leaves buyNum as it was. A lone "-" sets buyNum to 0 and shows a
				// total of 0 or less after discount.
				if(s.length()>0){
					if(!"-".equals(s.toString())){
						
						final int num = Integer.parseInt(s.toString());
						buyNum = num;
						// For example, a quantity of 3 at a price of 20 gives returnjiage(60).
						// With no packet selected the label then shows ￥60.0.
						double numend = returnjiage(num*product.getP_price());
						produts_info_amount.setText("￥"+numend);
					}else{
						
						Toast.makeText(ProductsInfo.this,"数量格式非法！",Toast.LENGTH_SHORT).show();
						buyNum=0;
						double numend = returnjiage(buyNum*product.getP_price());
						produts_info_amount.setText("￥"+numend);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		if(product!=null){
			p_name.setText(product.getP_name());
			p_price.setText("￥"+product.getP_price());
			produts_info_amount.setText("￥"+product.getP_price());
		}
		
		produts_info_buy = (Button) findViewById(R.id.produts_info_buy);
		// The click listener is attached only in the buyFlag 0 branch. The other branch just greys
		// the button out and relabels it.
		if(buyFlag==0){
			produts_info_buy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String numStr = produts_info_num.getText().toString();
					// The checks run in this order: non-empty text, quantity above 0, a logged-in
					// user, then the route to the order.
					if(EmptyUtil.IsNotEmpty(numStr)){
						final int num = Integer.parseInt(numStr);
						if(num>0){
							if(CacheUtil.userid>0){
								if(product.gethList().size()<=0&&product.getdList().size()<=0){
									// Remaining stock is I_store_num minus P_sales. For example,
									// 100 in stock with 98 sold allows buyNum up to 2. buyNum
									// comes from the same field through the watcher.
									if(buyNum<=product.getI_store_num()-product.getP_sales()){
										addOrder();
									}else{
										Toast.makeText(ProductsInfo.this, "无库存！", Toast.LENGTH_SHORT).show();
									}
								}else{
									// Products whose hList or dList is non-empty go to AddOrder
									// with the product and the parsed quantity instead of being
									// ordered here.
									Intent i = new Intent(ProductsInfo.this,AddOrder.class);
									i.putExtra("product", product);
									i.putExtra("buyNum", num);
									startActivity(i);
								}
							}else{
								Toast.makeText(ProductsInfo.this, "购买请先登录！", Toast.LENGTH_SHORT).show();
								// After login, onResume reloads the packets for the new user id.
								Intent i = new Intent(ProductsInfo.this,LoginActivity.class);
								startActivity(i);
							}
						}else{
							Toast.makeText(ProductsInfo.this, "购买数量必要大于0！", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(ProductsInfo.this, "购买数量不能为空！", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
		}else{
			produts_info_buy.setBackgroundResource(R.color.gray);
			produts_info_buy.setText("暂停购买");
		}
		
		recommend_listview = (MyListView) findViewById(R.id.recommend_listview);
		myAdapter = new PackageListAdapter(this,list);
		recommend_listview.setAdapter(myAdapter);
		
		produts_info_back = (ImageView) findViewById(R.id.produts_info_back);
		produts_info_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		products_info_desc = (WebView) findViewById(R.id.products_info_desc);
		products_info_desc.getSettings().setJavaScriptEnabled(true);
		products_info_desc.setBackgroundColor(0);
		String desc = product.getV_service_desc();
		products_info_desc.getSettings().setDefaultTextEncodingName("utf-8");
		products_info_desc.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// A literal "null" string is treated the same as empty text, and the WebView is left
		// blank.
		if(!TextUtils.isEmpty(desc) && !"null".equals(desc)){
			products_info_desc.loadData(desc, "text/html;charset=UTF-8", "utf-8");
		}
		products_info_desc.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		products_info_service_desc = (WebView) findViewById(R.id.products_info_service_desc);
		products_info_service_desc.getSettings().setJavaScriptEnabled(true);
		products_info_service_desc.setBackgroundColor(0);
		String serviceDesc = product.getV_other_desc();
		products_info_service_desc.getSettings().setDefaultTextEncodingName("utf-8");
		products_info_service_desc.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		if(!TextUtils.isEmpty(serviceDesc) && !"null".equals(serviceDesc)){
			products_info_service_desc.loadData(serviceDesc, "text/html;charset=UTF-8", "utf-8");
		}
		products_info_service_desc.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
	
	
	private void addOrder(){
		// The dialog stays up until the handler gets message 0 or 1 from the callbacks below.
		pd = ProgressDialog.show(this, "", "提交中，请耐心等待！");
		RequestParams params = new RequestParams();
		params.put("v_product_id", product.getP_id()+"");
		params.put("v_product_name", product.getP_name());
		params.put("i_product_type", product.getI_product_type()+"");
		params.put("v_userid", CacheUtil.userid+"");
		params.put("n_price", product.getP_price()+"");
		params.put("i_quantity", buyNum+"");
		// Only the first committed index is sent, as the packet's sequence id.
		if(listpos!=null){
			if(listpos.size()>0){
				final int pos = listpos.get(0);
				final String hbid = listHDbeans.get(pos).getV_seqid();
				params.put("v_hongbaoid", hbid);
			}
		}
		// n_real_cash is the discounted goods total without the fare, unlike the payAmount later
		// passed to OnLinePay.
		double P_price = returnjiage(buyNum*product.getP_price());
		params.put("n_real_cash", P_price+"");
		
		byte[] bytes = null;
		try {
			// The body is the string form of the RequestParams, encoded as UTF-8 and posted as a
			// raw byte entity.
			bytes = params.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = new ByteArrayEntity(bytes);
		YzyHttpClient.post(this, HttpUrlConfig.order, entity, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if(statusCode == 200){
					try {
						JSONObject obj = new JSONObject(content);
						info = obj.getString("info");
						// Only status 1 leads to message 1. The first entry of data.orderlist is
						// parsed into order before the message is sent, because the handler passes
						// that field to OnLinePay.
						if(obj.getInt("status")==1){
							Gson gson = new Gson();
							String orderStr = obj.getJSONObject("data").getJSONArray("orderlist").get(0).toString();
							order = gson.fromJson(orderStr, Order.class);
							handler.sendEmptyMessage(1);
						}else{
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
	
	public void initD(){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.hongbao_dialog);
		
		Button submit = (Button) window.findViewById(R.id.submit);
		Button pass = (Button) window.findViewById(R.id.pass);
		ListView hongbao_list = (ListView) window.findViewById(R.id.hongbao_list);
		// The dialog edits a working copy, so closing it with pass or by touching outside leaves
		// listpos unchanged. Only submit commits the selection.
		final List<Integer> selpos = new ArrayList<Integer>();
		if(listpos!=null){
			selpos.addAll(listpos);
		}
		//显示红包
		adapter=new HongBaoAdapter(this, listHDbeans, selpos);
		hongbao_list.setAdapter(adapter);
		hongbao_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {	
				// Rows toggle as a single choice. With selpos [2], tapping row 2 gives [] and
				// tapping row 4 gives [4].
				if(selpos.size()>0){
					int posiont = selpos.get(0);
					if(posiont==pos){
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
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Submit commits a copy of the selection. Committing an empty selection removes
				// the discount from later totals and from the order.
				listpos = new ArrayList<Integer>(selpos);
				if(listpos.size()>0){
					final int pos = listpos.get(0);
					final String nameString = listHDbeans.get(pos).getV_name();
					final String amountString = listHDbeans.get(pos).getAmount();
					hongbao_name.setText(nameString+"     "+amountString+"元");				
					
					// The total is recomputed from buyNum with the newly committed packet.
					final double priceString = buyNum*product.getP_price();
					if(!"null".equals(priceString)){				
						double endp = returnjiage(priceString);
						produts_info_amount.setText("￥"+endp);
					}
				}
				Toast.makeText(ProductsInfo.this, "红包选择提交订单后，红包将无法继续使用！", Toast.LENGTH_LONG).show();
				dlg.dismiss();
			}
		});
		
		pass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	
	public void getMyhongbao(){
		RequestParams params = new RequestParams();
		params.put("v_userid", CacheUtil.userid+"");
		// Packets are filtered by the product's type.
		params.put("v_type", product.getI_product_type()+"");

		YzyHttpClient.get(this, HttpUrlConfig.getmyHB, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if(statusCode == 200){
					try {
						// Clearing first keeps repeated resumes from duplicating entries. listpos
						// is cleared because its indexes point into the old list.
						listHDbeans.clear();
						if(listpos!=null){
							listpos.clear();
						}
						JSONObject obj = new JSONObject(content);
						info = obj.getString("info");
						String json = obj.getString("data");
						// Message 22 is sent only when status is 1; the data string is parsed as a
						// JSON array of packets.
						if(obj.getInt("status")==1){
							if(json!=null){
								Gson gson = new Gson();
								JSONArray array=new JSONArray(json);
								for(int i=0;i<array.length();i++){
								  	JSONObject object = array.getJSONObject(i);
								  	HongBaoBean bean = gson.fromJson(object.toString(), HongBaoBean.class);
								    listHDbeans.add(bean);
								}
							}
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
	
	//计算价格
		public double  returnjiage(double price) {
		
			// With no committed packet the price is returned unchanged. Amount type "0" subtracts
			// a fixed amount and floors the result at 0, so 30 minus 50 gives 0. Type "1"
			// multiplies by amount/100, so 200 with 85 gives 170. A missing or "null" amount, or
			// any other type, leaves the price unchanged.
			if(listpos!=null){
				if(listpos.size()>0){
					final int pos = listpos.get(0);
					final String type = listHDbeans.get(pos).getAmount_type();
					final String amoun = listHDbeans.get(pos).getAmount();
					 if(type.equals("0")){
						 if("null".equals(amoun)||amoun==null){
							 
						 }else{
		                     double am = Double.parseDouble(amoun);
		                     price = price-am;
		                     if(price<=0.0){
		                    	 price = 0.0;
		                     }
						 }
		
					}else if(type.equals("1")){
						if("null".equals(amoun)||amoun==null){
							
						}else{
							double amm = Double.parseDouble(amoun)/100;
		                    price = price*amm;
		                    if(price<=0.0){
		                   	 price = 0.0;
		                    }
						}
					}
			
				}
			}
			return price;
			
		}
}
