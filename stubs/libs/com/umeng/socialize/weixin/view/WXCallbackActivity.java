// Stand-in for the UMeng social share SDK (a plain stand-in: nothing is shared or authorised).
// The screen that the WeChat app would call back; with no WeChat it just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
