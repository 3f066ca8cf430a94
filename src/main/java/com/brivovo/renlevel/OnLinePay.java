/*
 * Reads the order, the amount string, an optional product and, for VIP bookings, a doctor from the
 * intent. It names the order after the product, shows the amount and a title, and on the Alipay
 * tap parses the amount. Only a positive amount is handed to AlipayUtil, together with the product
 * type.
 */
package com.brivovo.renlevel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovo.renlevel.alipay.AlipayUtil;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.Order;
import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.util.EmptyUtil;

/**
 * 订单支付页：显示所购产品（VIP 预约时加上医生）和金额，点支付宝按钮用 AlipayUtil 支付。
 * 由 AddOrder、ProductsInfo、DatingBuy、OrderInfo、OrderInfo02 打开，extras: product (Products),
 * payAmount (String), order (Order)，VIP 预约另有 doctor_vip (DoctorBean), isVip ("true")。
 */
public class OnLinePay extends BaseActivity {
	private ImageView pay_uppay;
	private ImageView pay_alipay;
	private ImageView add_order_back;

	private TextView order_amount;
	private TextView p_name;

	/**
	 * Overwritten in onCreate by the extra, which may be null. Every use therefore checks it with
	 * IsNotEmpty first.
	 */
	private String payAmount = "0.0";
	private Products product = null;
	private DoctorBean doctor_vip = null;
	private Order order = null;

	private AlipayUtil payUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_pay);

		payAmount = getIntent().getStringExtra("payAmount");
		product = (Products) getIntent().getSerializableExtra("product");
		order = (Order) getIntent().getSerializableExtra("order");
		// The doctor extra is read only when isVip is exactly the string "true".
		if ("true".equals(getIntent().getStringExtra("isVip"))) {
			doctor_vip = (DoctorBean) getIntent().getSerializableExtra("doctor_vip");
		}
		if (product != null) {
			// The subject is set before initUI, so the title shown and the order passed to
			// AlipayUtil both carry the product name.
			order.setSubject(product.getP_name());
		}

		initUI();
	}

	private void initUI() {
		pay_uppay = (ImageView) findViewById(R.id.pay_uppay);
		pay_uppay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});

		pay_alipay = (ImageView) findViewById(R.id.pay_alipay);
		pay_alipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh AlipayUtil is built on every tap from the order as it stands.
				payUtil = new AlipayUtil(OnLinePay.this, order);
				double paymount = 0;
				if (EmptyUtil.IsNotEmpty(payAmount)) {
					try {
						// An unparsable string such as "abc" leaves paymount at 0, which leads to
						// the toast.
						paymount = Double.parseDouble(payAmount);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				// "12.50" gives 12.5 and starts payment, while "0" or "-1" only shows the toast.
				if (paymount > 0) {
					// Without a product, type 0 is passed.
					payUtil.startPay(paymount, product != null ? product.getI_product_type() : 0);
				} else {
					Toast.makeText(OnLinePay.this, "支付金额必需大于0！", Toast.LENGTH_SHORT).show();
				}
			}
		});

		order_amount = (TextView) findViewById(R.id.order_amount);
		// The raw extra string is shown unformatted: "12.5" is shown as "￥12.5", not "￥12.50".
		order_amount.setText("￥" + (EmptyUtil.IsNotEmpty(payAmount) ? payAmount : "0.0"));

		p_name = (TextView) findViewById(R.id.p_name);
		// Without a product, the order's own subject is used.
		String name = product != null ? product.getP_name() : order.getSubject();
		if (doctor_vip != null && EmptyUtil.IsNotEmpty(doctor_vip.getV_real_name())) {
			// A VIP doctor's real name goes first, followed by "医生" and a space, then the product
			// name.
			name = doctor_vip.getV_real_name() + "医生 " + name;
		}
		p_name.setText(name);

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
}
