// Stand-in for the Alipay payment SDK's PayTask (a billing service, not rebuilt). It takes no money:
// every pay() answers unpaid (resultStatus 6001, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/** Answers "resultStatus={code};memo={text};result={...}". */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
