/*
 * Pays an Order through the Alipay SDK and reports the outcome as a toast. startPay builds the
 * order string from the order id, subject, type and amount, runs PayTask.pay on a new thread, and
 * posts the returned text to mHandler. The handler runs on the main looper, pulls resultStatus out
 * with getValue, and picks the toast text from it. The Activity is used both by PayTask and for
 * the toasts.
 */
package com.brivovo.renlevel.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brivovo.renlevel.bean.Order;

import java.util.Locale;

/**
 * 支付宝支付：把订单交给 PayTask，在主线程用 Toast 告诉用户结果。
 * 订单状态只由服务器改变，这里不改订单。
 */
public class AlipayUtil {
	private static final int SDK_PAY_FLAG = 1;

	private Activity activity;
	private Order order;

	/**
	 * Bound to the main looper, so the toasts appear on the UI thread whichever thread sends the
	 * message. Only status 9000 gives 支付成功 and 8000 gives 支付结果确认中. Anything else, including the
	 * empty status getValue returns for unmatched text, gives 支付失败.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				String resultStatus = getValue((String) msg.obj, "resultStatus");
				if ("9000".equals(resultStatus)) {
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
				} else if ("8000".equals(resultStatus)) {
					Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
			return true;
		}
	});

	public AlipayUtil(Activity activity, Order order) {
		this.activity = activity;
		this.order = order;
	}

	/**
	 * amount 是要付的金额（元），type 是订单种类（活动订单为 0，产品订单为产品类型）。
	 */
	public void startPay(double amount, int type) {
		// Each value is wrapped in double quotes and the pairs are joined by &. total_fee uses
		// Locale.US, so the decimal separator is always a dot: 12.5 becomes "12.50".
		final String orderInfo = "out_trade_no=\"" + order.getV_order_id() + "\"&subject=\""
				+ order.getSubject() + "\"&body=\"" + type + "\"&total_fee=\""
				+ String.format(Locale.US, "%.2f", amount) + "\"";
		// PayTask.pay 会阻塞，所以在子线程里支付，结果交给主线程显示
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/** 从 "resultStatus={9000};memo={..};result={..}" 里取出一项的值 */
	private static String getValue(String result, String key) {
		if (result == null) {
			return "";
		}
		for (String part : result.split(";")) {
			if (part.startsWith(key + "={") && part.endsWith("}")) {
				// Skips the key and "={" and drops the closing brace. For "resultStatus={9000}",
				// the key length is 12, so the substring runs from 14 to 18 and gives "9000".
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		return "";
	}
}
