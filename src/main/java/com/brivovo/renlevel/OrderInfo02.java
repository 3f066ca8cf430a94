/*
 * Shows a confirmation view of an order and its product, both read from Intent extras, and lets
 * the user go on to OnLinePay with the order's real cash amount as payAmount. initUI fills the
 * product views and the order views separately, and each block runs only when its extra is
 * non-null. The address block appears only when the product has entries in hList or dList, and the
 * pay button is hidden for status "4".
 */
package com.brivovo.renlevel;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.bean.Order;
import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.TimeUtil;
import com.brivovo.common.MyApplication;

public class OrderInfo02 extends BaseActivity {

	private Products product = null;
	private Order order = null;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private Button o_pay;
	private ImageView order_info_back;
	private ImageView p_img;
	private TextView p_name;
	private TextView p_info;
	private TextView p_price;
	private TextView p_sales;
	private TextView o_create_time;
	private TextView o_phone;
	private TextView o_num;
	private TextView o_amount;
	private LinearLayout o_address_ll;
	private TextView o_person;
	private TextView o_address;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_info_02);
		product = (Products) getIntent().getSerializableExtra("product");
		order = (Order) getIntent().getSerializableExtra("order");
		initUI();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		OrderInfo02.this.finish();
	}
	
	private void initUI() {
		p_img = (ImageView) findViewById(R.id.p_img);
		p_name = (TextView) findViewById(R.id.p_name);
		p_info = (TextView) findViewById(R.id.p_info);
		p_price = (TextView) findViewById(R.id.p_price);
		p_sales = (TextView) findViewById(R.id.p_sales);
		if (product != null) {
				//确认支付加载图片
				ImageLoader.getInstance().displayImage(
						product.getP_imgurl(), p_img, MyApplication.options,
						animateFirstListener);
			p_name.setText(product.getP_name());
			
			// The product's other description is rendered as HTML rather than plain text.
			p_info.setText(Html.fromHtml(product.getV_other_desc()));
			p_price.setText("￥"+product.getP_price());
			p_sales.setText("已售："+product.getP_sales());
		}
		o_create_time = (TextView) findViewById(R.id.o_create_time);
		o_phone = (TextView) findViewById(R.id.o_phone);
		o_num = (TextView) findViewById(R.id.o_num);
		o_amount = (TextView) findViewById(R.id.o_amount);
		o_address_ll = (LinearLayout) findViewById(R.id.o_address_ll);
		o_person = (TextView) findViewById(R.id.o_person);
		o_address = (TextView) findViewById(R.id.o_address);
		if(order!=null){
			if (EmptyUtil.IsNotEmpty(order.getD_buy_date())){
				o_create_time.setText(TimeUtil.TimeStamp2Date(Long.parseLong(order.getD_buy_date()),"yyyy-MM-dd HH:mm:ss"));
			}else{
				o_create_time.setText("");
			}
			// The phone shown is the cached logged-in user's phone, not a field of the order.
			if(CacheUtil.user!=null)
			o_phone.setText(CacheUtil.user.getV_phone());
			o_num.setText(order.getI_quantity());
			o_amount.setText(order.getN_real_cash());
			// Reads product inside the order block, so this step assumes both extras were
			// supplied. The receiver and address appear when either list is non-empty.
			if(product.gethList().size()>0||product.getdList().size()>0){
				o_address_ll.setVisibility(View.VISIBLE);
				o_person.setText(order.getV_receiver());
				o_address.setText(order.getV_address());
			}
		}

		o_pay = (Button) findViewById(R.id.o_pay);
		o_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike OrderInfo, this Intent carries no doctor or VIP extras.
				Intent intent = new Intent(OrderInfo02.this,OnLinePay.class);
				intent.putExtra("product", product);
				intent.putExtra("order", order);
				intent.putExtra("payAmount", order.getN_real_cash());
				startActivity(intent);
			}
		});
		order_info_back = (ImageView) findViewById(R.id.order_info_back);
		order_info_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderInfo02.this.onBackPressed();
			}
		});
		// Status "4" hides the pay button after its listener is attached; every other status, or a
		// missing order, leaves it visible.
		if(order!=null&&order.getI_status().equals("4")){
			o_pay.setVisibility(View.GONE);
		}
	}
}
