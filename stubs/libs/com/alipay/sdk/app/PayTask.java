// Stand-in for the Alipay payment SDK's PayTask (a billing service, not rebuilt). It takes no money:
// every pay() answers unpaid (resultStatus 6001, cancelled). Only a test's own call to
// setPaidForTest(true) makes it answer paid (9000); no main code calls that switch.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paidForTest = false;

	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public PayTask(Activity activity) {
	}

	/** Answers "resultStatus={code};memo={text};result={...}". */
	public String pay(String orderInfo) {
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
