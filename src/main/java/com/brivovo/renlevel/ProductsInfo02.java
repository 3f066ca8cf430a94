/*
 * Shows a product detail screen whose product either arrives serialized in the launching intent
 * or, when that extra is absent, is requested through ProductHttp using the "product_id" extra,
 * with message 101012 on the shared handler running setData once product is set. setData works out
 * whether buying is open from the product's begin and end dates, requests up to five comments,
 * pulls certification image URLs out of an HTML description with Jsoup, and fills the banner
 * slider. Comment results and product results both come back through the one Handler, which first
 * dismisses the progress dialog and then updates views. Tapping buy checks the quantity and login
 * state before opening AddOrder with the product and count.
 */
package com.brivovo.renlevel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.listener.AbOnItemClickListener;
import com.ab.view.sliding.AbSlidingPlayView;
import com.renlevel.httpbuyactivity.ProductHttp;
import com.renlevel.two.view.CustomProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.adatper.CommentListAdapter;
import com.brivovo.renlevel.bean.CommentBean;
import com.brivovo.renlevel.bean.HealthBean;
import com.brivovo.renlevel.bean.PDeviceBean;
import com.brivovo.renlevel.bean.PicBean;
import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.customView.MyListView;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.TimeUtil;
import com.brivovo.common.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ProductsInfo02 extends BaseActivity {
	/**
	 * Set in onCreate, so getInstance returns the most recently created screen, or null before any
	 * has been created.
	 */
	private static ProductsInfo02 productsInfo02;
	private ImageView produts_info_02_back;
	private AbSlidingPlayView sy_AbSlidingPlayView;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options = MyApplication.options;//得到图片相关设置
	private LinearLayout products_info_02_fwbz;//服务保障
	private TextView products_info_02_fwbz_info;//服务保障-内容
	private boolean fwbzOpenFlag = false;//是否展开
	private MyListView recommend_listview;
	private ArrayList<CommentBean> list = new ArrayList<CommentBean>();
	private CommentListAdapter myAdapter;
	private Button comment_more;//查看更多评论
	private LinearLayout products_info_02_comment_LL;//点击打开是否查看评论列表
	private boolean commentOpenFlag = false;//是否展开
	private TextView p_name,p_price,p_yf,p_sales,produts_info_amount;
	private EditText produts_info_num;
	private Button produts_info_buy;//购买按钮
	private RelativeLayout products_info_02_desc_rl;//进入详情界面
	public Products product = null;
	private String probuct_id = "";
	private int buyFlag = 0;//是否可以购买标志   0为可以购买  1为暂停购买
	//一个标签对应的所有图片列表
	private ArrayList<PicBean> cprzPics = new ArrayList<PicBean>();
	private ImageView cprz_01,cprz_02,cprz_03,cprz_04;
	private TextView p_c_num;
	private ProductHttp productHttp;
	private CustomProgressDialog cpd;
	private String info = "";
	/**
	 * Built on the thread that creates the activity, so HTTP callbacks can send messages here to
	 * touch views; every message, known or not, first dismisses the progress dialog if it is
	 * showing.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int msgId = msg.what;
			if(cpd != null && cpd.isShowing()){
				cpd.dismiss();
			}
			switch (msgId) {
			// Sent by getCommentList after it has appended comments to list; refreshes the adapter
			// and shows the total count held in list.
			case 1:
				myAdapter.notifyDataSetChanged();
				p_c_num.setText("累计评价("+list.size()+"):");
				break;
			// Product data has arrived; setData only runs when product is non-null, otherwise the
			// dialog is just dismissed.
			case 101012:
				if(product != null){
					setData();
				}
				break;
			default:
				break;
			}
			// Returning false lets Handler also call its own handleMessage, which does nothing
			// unless overridden.
			return false;
		}
	});
	public static ProductsInfo02 getInstance() {  
		return productsInfo02;  
    }  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.products_info_02);
		productsInfo02 = this;
		// A serialized product takes priority; product_id is only used by initData when this extra
		// is missing.
		if(getIntent().getSerializableExtra("product") != null){
			product = (Products) getIntent().getSerializableExtra("product");
		}
		if(getIntent().getStringExtra("product_id") != null){
			probuct_id = getIntent().getStringExtra("product_id");
		}
		// ProductHttp is given the handler so its results come back as messages on this screen's
		// thread.
		productHttp = new ProductHttp(this, handler);
		cpd = CustomProgressDialog.createDialog(this);
		cpd.setCanceledOnTouchOutside(false);
		// initUI must run before initData, because setData writes into the views that initUI looks
		// up.
		initUI();
		initData();
	}
	/**
	 * With neither extra present, probuct_id stays an empty string and is still sent as the
	 * request id.
	 */
	private void initData() {
		if(product != null){
			setData();
		}else{
			cpd.setMessage("数据正在请求,请稍后！");
			cpd.show();
			productHttp.getTheProductData(probuct_id);
		}
	}
	@SuppressLint("NewApi")
	private void initUI() {
		cprz_01 = (ImageView) findViewById(R.id.cprz_01);
		if(cprzPics.size() >= 1){
			ImageLoader.getInstance().displayImage(cprzPics.get(0).getV_pic_url() ,cprz_01,MyApplication.options,animateFirstListener);
		}
		cprz_02 = (ImageView) findViewById(R.id.cprz_02);
		if(cprzPics.size() >= 2){
			ImageLoader.getInstance().displayImage(cprzPics.get(1).getV_pic_url() ,cprz_02,MyApplication.options,animateFirstListener);
		}
		cprz_03 = (ImageView) findViewById(R.id.cprz_03);
		if(cprzPics.size() >= 3){
			ImageLoader.getInstance().displayImage(cprzPics.get(2).getV_pic_url() ,cprz_03,MyApplication.options,animateFirstListener);
		}
		cprz_04 = (ImageView) findViewById(R.id.cprz_04);
		if(cprzPics.size() >= 4){
			ImageLoader.getInstance().displayImage(cprzPics.get(3).getV_pic_url() ,cprz_04,MyApplication.options,animateFirstListener);
		}
		p_c_num = (TextView) findViewById(R.id.p_c_num);
		p_name = (TextView) findViewById(R.id.p_name);
		p_price = (TextView) findViewById(R.id.p_price);
		p_yf = (TextView) findViewById(R.id.p_yf);
		p_sales = (TextView) findViewById(R.id.p_sales);
		produts_info_amount = (TextView) findViewById(R.id.produts_info_amount);
		produts_info_num = (EditText) findViewById(R.id.produts_info_num);
		
		// Recomputes the total as quantity times unit price on each edit, e.g. typing 3 for a
		// price of 20 shows "￥" followed by 60; empty text or a null product leaves the previous
		// total in place.
		produts_info_num.addTextChangedListener(new TextWatcher(){
			  @Override
			  public void onTextChanged(CharSequence s, int start, int before, int count) {
				  if(s.length()>0 && product != null){
					  int num = Integer.parseInt(s.toString());
					  produts_info_amount.setText("￥"+num*product.getP_price());
				  } 
			  }
			  @Override
			  public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			  @Override
			  public void afterTextChanged(Editable s) {
			   
			  }
			  });

		products_info_02_fwbz_info = (TextView) findViewById(R.id.products_info_02_fwbz_info);
		produts_info_buy = (Button) findViewById(R.id.produts_info_buy);
		products_info_02_desc_rl = (RelativeLayout) findViewById(R.id.products_info_02_desc_rl);
		// Hands the product's HTML description to ProductsInfo02Desc as "p_info", where it is
		// wrapped and shown in a WebView.
		products_info_02_desc_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductsInfo02.this,ProductsInfo02Desc.class);
				intent.putExtra("p_info", product.getV_other_desc());
				startActivity(intent);
			}
		});
		comment_more = (Button) findViewById(R.id.comment_more);
		// Drops the button background and underlines its text so it reads like a link.
		comment_more.setBackgroundDrawable(null);  
		comment_more.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		comment_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductsInfo02.this,CommentList.class);
				intent.putExtra("v_product_id",product.getP_id());
				startActivity(intent);
			}
		});
		recommend_listview = (MyListView) findViewById(R.id.recommend_listview);
		myAdapter = new CommentListAdapter(ProductsInfo02.this, list);
		recommend_listview.setAdapter(myAdapter);
		products_info_02_comment_LL = (LinearLayout) findViewById(R.id.products_info_02_comment_LL);
		// Shows or hides the comment list and the "more" button together; commentOpenFlag records
		// which state is current.
		products_info_02_comment_LL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(commentOpenFlag){
					recommend_listview.setVisibility(View.GONE);
					comment_more.setVisibility(View.GONE);
					commentOpenFlag = false;
				}else{
					recommend_listview.setVisibility(View.VISIBLE);
					comment_more.setVisibility(View.VISIBLE);
					commentOpenFlag = true;
				}
			}
		});
		produts_info_02_back = (ImageView) findViewById(R.id.produts_info_02_back);
		produts_info_02_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		sy_AbSlidingPlayView = (AbSlidingPlayView) findViewById(R.id.sy_AbSlidingPlayView);
		// Pages are added to the slider later, in addHotData, once product data is available.
		sy_AbSlidingPlayView.startPlay();
		sy_AbSlidingPlayView.setPageLineHorizontalGravity(Gravity.CENTER_HORIZONTAL |Gravity.CENTER_VERTICAL);
		sy_AbSlidingPlayView.setOnItemClickListener(new AbOnItemClickListener() { 
			@Override
			public void onClick(int position) {
			}
		});
		products_info_02_fwbz = (LinearLayout) findViewById(R.id.products_info_02_fwbz);
		products_info_02_fwbz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fwbzOpenFlag){
					products_info_02_fwbz_info.setVisibility(View.GONE);
					fwbzOpenFlag = false;
				}else{
					products_info_02_fwbz_info.setVisibility(View.VISIBLE);
					fwbzOpenFlag = true;
				}
			}
		});
	}
	/**
	 * Called from initData or from the handler after a fetch; expects product to be non-null,
	 * since the first lines read its dates.
	 */
	public void setData() {
		long ctm = System.currentTimeMillis();
		// Dates are compared in milliseconds with the current time, e.g. begin 1000, end 5000 and
		// now 3000 give two positive differences and buyFlag 1; now 6000 gives 0.
		if((ctm - product.getD_beg_date()) > 0 && (product.getD_end_date()-ctm) > 0){
			buyFlag = 1;
		}else{
			buyFlag = 0;
		}
		//获取产品评论
		getCommentList();
		//获得标签等相关图片
		String v_cert_desc = "";
		// Type 3 reads the first HealthBean's certificate text, type 2 the first PDeviceBean's
		// device text; any other type leaves it empty, so no images are loaded.
		if(product.getI_product_type() == 3){
			if(product.gethList().size() > 0){
				v_cert_desc = ((HealthBean) product.gethList().get(0)).getV_cert_desc();
			}
		}else if(product.getI_product_type() == 2){
			if(product.getdList().size() > 0){
				v_cert_desc = ((PDeviceBean) product.getdList().get(0)).getV_device_desc();
			}
		}
		if(EmptyUtil.IsNotEmpty(v_cert_desc)){
			getPic(v_cert_desc);
			// At most four images are shown, each with photoDir prefixed to its src; extra
			// pictures are ignored and with fewer the remaining views keep what they had.
			ImageView[] cprz = {cprz_01, cprz_02, cprz_03, cprz_04};
			for (int i = 0; i < cprzPics.size() && i < cprz.length; i++) {
				ImageLoader.getInstance().displayImage(HttpUrlConfig.photoDir + cprzPics.get(i).getV_pic_url(), cprz[i], MyApplication.options, animateFirstListener);
			}
		}
		addHotData();
		if(product != null){
			p_name.setText(product.getP_name());
			p_price.setText("￥"+product.getP_price());
			p_yf.setText(Html.fromHtml("运费:<font size=\"3\" color=\"#DF5962\">"+product.getFare_price()+"</font>"));
			p_sales.setText(Html.fromHtml("销量:<font size=\"3\" color=\"#20AA8E\">"+product.getP_sales()+"</font>"));
			products_info_02_fwbz_info.setText(product.getV_service_desc());
			produts_info_amount.setText("￥"+product.getP_price());
		}
		// Only when buyFlag is 0 does the button get a listener; otherwise it is greyed out and
		// relabelled, with no click handler set here.
		if(buyFlag == 0){
			produts_info_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks run in order: empty text, then a quantity of zero or less, then login
					// (userid above 0); only when all pass does AddOrder open with the product and
					// "buyNum".
					String numStr = produts_info_num.getText().toString();
					if(EmptyUtil.IsNotEmpty(numStr)){
						int num = Integer.parseInt(numStr);
						if(num > 0){
							if(CacheUtil.userid > 0){
								Intent intent = new Intent(ProductsInfo02.this,AddOrder.class);
								intent.putExtra("product", product);
								intent.putExtra("buyNum", num);
								startActivity(intent);
							}else{
								Toast.makeText(ProductsInfo02.this, "购买请先登录！", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(ProductsInfo02.this,LoginActivity.class);
								startActivity(intent);
							}
						}else{
							Toast.makeText(ProductsInfo02.this, "购买数量必要大于0！", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(ProductsInfo02.this, "购买数量不能为空！", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}else{
			produts_info_buy.setBackgroundResource(R.color.gray);
			produts_info_buy.setText("暂停购买");
		}
	}
	/**
	 * Appends every img src found in the HTML to cprzPics, in document order, and returns the
	 * parsed document serialized back to a string.
	 */
	private String getPic(String newsBody) {
		Document doc = Jsoup.parse(newsBody);
		Elements pngs = doc.select("img[src]");
		for (Element element : pngs) {
			String imgUrl = element.attr("src");
			PicBean pb = new PicBean();
			pb.setV_pic_url(imgUrl);
			cprzPics.add(pb);
		}
		return doc.toString();
	}
	/**
	 * 请求产品评论
	 */
	private void getCommentList() {
		RequestParams params = new RequestParams();
		params.put("p", "1");//只显示产品的前5条评论
		int v_product_id = product.getP_id();
		params.put("v_product_id", v_product_id+"");
		// Expects a JSON body with "status", "info" and a "data" array; items are only added for
		// HTTP 200 with status 1, and a JSONException is printed and otherwise dropped.
		YzyHttpClient.get(this, HttpUrlConfig.get_Product_comment, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					if(statusCode == 200){
						JSONObject obj = new JSONObject(content);
						int status = obj.getInt("status");
						info = obj.getString("info");
						if(status == 1){
							JSONArray cList = obj.getJSONArray("data");
							for(int i=0;i<cList.length();i++){
								CommentBean cb = new CommentBean();
								JSONObject cObj = cList.getJSONObject(i);
								cb.setContent(cObj.getString("content"));
								cb.setId(cObj.getInt("v_com_id"));
								cb.setName(cObj.getString("v_phone"));
								cb.setC_time(cObj.getLong("c_time"));
								cb.setTime(TimeUtil.TimeStamp2Date(cb.getC_time(), "yyyy-MM-dd HH:mm:ss"));
								list.add(cb);
								// Stops after index 4, so at most five comments are added, e.g.
								// eight entries give indices 0 to 4.
								if(i == 4){
									break;
								}
							}
							// Sent after the list is filled, so the adapter refresh runs through
							// the handler on the view thread.
							handler.sendEmptyMessage(1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			public void onFailure(int statusCode, Throwable error,String content) {
				super.onFailure(statusCode, error, content);
				System.out.println(error);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	private void addHotData() {
		// Inflates one slider page per picture in pList and loads its URL with the shared display
		// options.
		if(product != null && product.getpList().size() > 0){
			for (int i=0;i<product.getpList().size();i++){
				View mPlayView = LayoutInflater.from(this).inflate(R.layout.play_view_item, null); 
				ImageView mPlayImage = (ImageView) mPlayView.findViewById(R.id.mPlayImage);
				ImageLoader.getInstance().displayImage(((PicBean) product.getpList().get(i)).getV_pic_url() ,mPlayImage,options,animateFirstListener);
				sy_AbSlidingPlayView.addView(mPlayView);
			}
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish is called after the default back handling.
		finish();
	}
}
