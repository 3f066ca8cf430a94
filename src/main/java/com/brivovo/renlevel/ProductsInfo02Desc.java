/*
 * Shows a product's HTML description, received as the "p_info" extra, in a JavaScript-enabled
 * WebView by wrapping it between fixed page fragments from Genera_html5.
 */
package com.brivovo.renlevel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.renlevel.httpbuyactivity.Genera_html5;

public class ProductsInfo02Desc extends BaseActivity{
	private ImageView products_info_02_desc_back;
	private WebView products_info_02_desc_webview;
	private String p_info = "";
	private String HTMLMAIN;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.products_info_02_desc);
		p_info = getIntent().getStringExtra("p_info");
		initUI();
		// initUI must run first, because initWEBview loads into the WebView that initUI looks up.
		initWEBview();
	}
	public void initWEBview() {
		// Nothing is loaded when the extra is missing, empty or the literal text "null".
		if (!TextUtils.isEmpty(p_info)&&p_info!=null&&!"null".equals(p_info)) {
			HTMLMAIN = Genera_html5.HTML0 + "1.2" + Genera_html5.HTML1
					+ Genera_html5.HTML2 + Genera_html5.HTML3 + p_info
					+ Genera_html5.HTML4;
			
			products_info_02_desc_webview.loadDataWithBaseURL(null, HTMLMAIN,"text/html", "utf-8", null);
		}
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initUI() {
		products_info_02_desc_back = (ImageView) findViewById(R.id.products_info_02_desc_back);
		products_info_02_desc_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		products_info_02_desc_webview = (WebView) findViewById(R.id.products_info_02_desc_webview);
		products_info_02_desc_webview.getSettings().setJavaScriptEnabled(true);
		products_info_02_desc_webview.loadDataWithBaseURL(null, HTMLMAIN,"text/html", "utf-8", null);
		// Links are opened inside this same WebView; returning true marks each URL as handled
		// here.
		products_info_02_desc_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
