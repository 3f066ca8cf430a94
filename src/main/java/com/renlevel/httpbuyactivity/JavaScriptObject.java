/*
 * Exposes two WebView JavaScript callbacks tied to one activity bean. Each sends users without a
 * positive CacheUtil.userid to LoginActivity. myCommon opens the comment list, and findkf starts
 * the customer-service flow through an HdHttp built without a Handler.
 */
package com.renlevel.httpbuyactivity;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.brivovo.renlevel.CommentList;
import com.brivovo.renlevel.LoginActivity;
import com.brivovo.renlevel.bean.Hd_Bean;
import com.brivovo.renlevel.http.CacheUtil;

public class JavaScriptObject {
	Context mContxt;
	private HdHttp hdHttp;
	private Hd_Bean hd_Bean;

	public JavaScriptObject(Context mContxt, Hd_Bean hd_Bean) {
		this.mContxt = mContxt;
		this.hd_Bean = hd_Bean;
		hdHttp = new HdHttp(mContxt);
	}

	@JavascriptInterface
	public void myCommon() {
		if (CacheUtil.userid > 0) {
			Intent commentIntent = new Intent(mContxt, CommentList.class);
			// The id is attached only when it is non-null and non-empty, and Integer.parseInt
			// throws on non-numeric text.
			if (hd_Bean.getAct_id() != null) {
				if (!"".equals(hd_Bean.getAct_id())) {
					commentIntent.putExtra("v_product_id",
							Integer.parseInt(hd_Bean.getAct_id()));
				}
			}
			mContxt.startActivity(commentIntent);
		} else {
			Intent loginIntent = new Intent(mContxt, LoginActivity.class);
			mContxt.startActivity(loginIntent);
		}
	}

	@JavascriptInterface
	public void findkf() {
		if (CacheUtil.userid > 0) {
			hdHttp.gotoCustomerService();
		} else {
			Intent loginIntent = new Intent(mContxt, LoginActivity.class);
			mContxt.startActivity(loginIntent);
		}
	}
}
