/*
 * Payment screen for an order passed in by Intent. onCreate reads the payAmount, order, type and
 * name extras, sets the name as the order's subject, and initUI wires the views. The Alipay button
 * parses the amount on each tap and starts AlipayUtil only for a positive value.
 */
package com.renlevel.two.version;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovo.renlevel.BaseActivity;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.alipay.AlipayUtil;
import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.Order;

public class OnLinePayhd extends BaseActivity {
	private ImageView pay_uppay;
	private ImageView pay_alipay;
	private ImageView add_order_back;

	private TextView order_amount;
	private TextView p_name;

	private String payAmount = "0.0";
	private int type;
	private String name;

	private DoctorBean doctor_vip = null;
	private Order order = null;

	private AlipayUtil payUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_pay);
		
		// These keys match the extras OrderSbumitActivity puts; the order extra must be present,
		// since setSubject is called on it right away.
		payAmount = getIntent().getStringExtra("payAmount");
		order = (Order) getIntent().getSerializableExtra("order");
		type = getIntent().getIntExtra("type", 0);
		name = getIntent().getStringExtra("name");
		order.setSubject(name);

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

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				payUtil = new AlipayUtil(OnLinePayhd.this, order);

				// The text is parsed here, on the tap, not at startup; "25" becomes 25.0 and
				// starts the payment, while "0" or a negative amount only shows the toast.
				Double paymount = Double.parseDouble(payAmount);
				if (paymount > 0) {
					payUtil.startPay(paymount, type);
				} else {
					Toast.makeText(OnLinePayhd.this, "支付金额必需大于0！", Toast.LENGTH_SHORT).show();
				}
			}
		});

		order_amount = (TextView) findViewById(R.id.order_amount);
		// The amount is shown exactly as passed, with a yuan sign in front.
		order_amount.setText("￥" + payAmount);
		
		p_name = (TextView) findViewById(R.id.p_name);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
