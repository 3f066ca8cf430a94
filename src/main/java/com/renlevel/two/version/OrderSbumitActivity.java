/*
 * Lets the user choose a quantity for one product, see the total, and submit the order. initView
 * reads the Hd_Bean extra and binds the views, initdata fills in name, unit price, total and a
 * quantity of 1, and setViewListener wires the buttons. Submitting sends the total and quantity
 * through HdHttp, whose messages reach handler; on code 101011 it opens OnLinePayhd with the
 * total, product name, type 0 and the order held by hdHttp. initdata also runs in onResume, so
 * each return to this screen resets quantity and total.
 */
package com.renlevel.two.version;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.httpbuyactivity.HdHttp;
import com.renlevel.two.view.CustomProgressDialog;
import com.brivovo.renlevel.BaseActivity;
import com.brivovo.renlevel.LoginActivity;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.Hd_Bean;
import com.brivovo.renlevel.http.CacheUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class OrderSbumitActivity extends BaseActivity implements android.view.View.OnClickListener{
	//返回键
	private ImageView back_btn;
	//标题
	private TextView cententitle;
	//产品名称
	private TextView pro_name;
	//产品单价
	private TextView The_price;
	//总计金额
	private TextView count_price;
	//内容
	private EditText p_sum;
	//计算键
	private Button maxs_sum;
	private Button minus_sum;
	//提交按钮
	private Button submit_order;
	//请求 对象
	private HdHttp hdHttp;
	//产品类型
	private Hd_Bean hd_Bean;
	//dialok 加载框
	private  CustomProgressDialog cpd;
	
	//主线程完成UI更新 完成相关初始化操作
	private Handler handler = new Handler(new Handler.Callback() {
		
		// Cancels the dialog on every message first; code 0 shows the text in hdHttp.info, and
		// 101011 goes on to the payment screen.
		@Override
		public boolean handleMessage(Message msg) {
			if(cpd!=null){
				cpd.cancel();
			}
			
			switch(msg.what){
			case 0:
				Toast.makeText(OrderSbumitActivity.this, hdHttp.info, Toast.LENGTH_LONG).show();
				break;
				
			case 101011:
				Toast.makeText(OrderSbumitActivity.this, "订单提交成功", Toast.LENGTH_LONG).show();
				
				//跳转页面
				Intent intent = new Intent(OrderSbumitActivity.this, OnLinePayhd.class);
				// The payment amount is the total text as shown, e.g. "25" for two units at 12.5;
				// OnLinePayhd parses it again before paying.
				String countprice=count_price.getText().toString();
				intent.putExtra("payAmount", countprice+"");
				intent.putExtra("name", hd_Bean.getName());
				intent.putExtra("type", 0);
				// hdHttp.order is read only after the success message and passed as a Serializable
				// extra, which OnLinePayhd uses at once.
				intent.putExtra("order", hdHttp.order);
				startActivity(intent);
				
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordersbumitactivity);
		initView();
		initdata();
		setViewListener();
	}

	@Override
	public void onClick(View v) {
		
	}
	/*
	 * 初始化控件
	 */
	public void initView(){
		//添加等待dialog;
		cpd = CustomProgressDialog.createDialog(this);
		cpd.setCanceledOnTouchOutside(false);
		//请求对象
		hdHttp = new HdHttp(this, handler);
		//获取传递值
		hd_Bean= (Hd_Bean) getIntent().getSerializableExtra("hd_bean");
		//初始化控件
		back_btn=(ImageView) findViewById(R.id.back_btn);
		cententitle=(TextView) findViewById(R.id.cententitle);
		cententitle.setText("提交订单");
		pro_name=(TextView) findViewById(R.id.pro_name);
		The_price=(TextView) findViewById(R.id.The_price);
		count_price=(TextView) findViewById(R.id.count_price);
		minus_sum=(Button) findViewById(R.id.minus_sum);
		maxs_sum=(Button) findViewById(R.id.maxs_sum);
		p_sum=(EditText) findViewById(R.id.p_sum);
		submit_order=(Button) findViewById(R.id.submit_order);
		
	}
	/*
	 * 初始化相关数据
	 */
	public void initdata(){
		pro_name.setText(hd_Bean.getName());
		The_price.setText(hd_Bean.getPrice()+"元");
		// The total starts as the raw price text, without the yuan suffix the unit price gets.
		count_price.setText(hd_Bean.getPrice());
		p_sum.setText("1");
		
	}
	/*
	 * 初始化监听事件
	 */
	public void setViewListener(){
		// US symbols keep a dot as decimal separator on any device locale; "#.##" rounds to at
		// most two decimals and drops trailing zeros, so 3 × 19.99 shows as 59.97 and 2 × 12.5 as
		// 25.
		final DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));  
		//返回按钮
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//购买数量减一
		minus_sum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(p_sum.getText()!=null){
					// The field is disabled and unfocusable below, so only these buttons and
					// initdata write to it.
					int minsum= Integer.parseInt(p_sum.getText().toString());
					// Quantity never drops below 1: at 1 the tap only shows a toast.
					if(minsum<=1){
						Toast.makeText(OrderSbumitActivity.this, "购买数量不能小于1", Toast.LENGTH_LONG).show();
					}else{
						p_sum.setText(minsum-1+"");
						
						if(hd_Bean.getPrice()!=null){
							// The total is recomputed from quantity and unit price rather than
							// adjusted from the old total; e.g. going from 3 to 2 at 12.5 gives
							// 25.
							String price=df.format((minsum-1)*Double.parseDouble(hd_Bean.getPrice()));
							count_price.setText(price);
						}
					}
				}
			}
		});
		//购买数量加一
		maxs_sum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(p_sum.getText()!=null){
					int minsum= Integer.parseInt(p_sum.getText().toString());
					p_sum.setText(minsum+1+"");
					if(hd_Bean.getPrice()!=null){
						// Same computation for the raised quantity; e.g. going from 2 to 3 at 12.5
						// gives 37.5.
						String price=df.format((minsum+1)*Double.parseDouble(hd_Bean.getPrice()));
						count_price.setText(price);
					}
					
				}
				
			}
		});
		//提交订单
		submit_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			    // A positive userid counts as logged in; otherwise LoginActivity opens and nothing
			    // is sent.
			    if(CacheUtil.userid>0){
			    	cpd.setMessage("订单提交中,请稍后！");
			    	cpd.show();
			    	// Total and quantity go to the request as the text on screen.
			    	hdHttp.addOrderhd(hd_Bean,count_price.getText().toString(),p_sum.getText().toString());
			    }else{
					Intent intent = new Intent(OrderSbumitActivity.this, LoginActivity.class);
					startActivity(intent);
			     }
			}
		});
		
		// With the field disabled and not focusable, the user cannot type a quantity.
		p_sum.setEnabled(false);
		p_sum.setFocusable(false); 
		
		//文本框的监听事件
		p_sum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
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
		// Called before super, this resets quantity to 1 and the total to the unit price each time
		// the screen comes back, including on return from the payment screen.
		initdata();
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

}
