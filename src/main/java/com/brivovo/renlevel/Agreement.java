/*
 * Loads the URL passed in the "urlStr" intent extra into a WebView with JavaScript enabled. Link
 * clicks stay inside this view, and the back image or back key closes the screen.
 */
package com.brivovo.renlevel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

/**
 * 协议内容
 * 
 */
public class Agreement extends BaseActivity {
	
	private WebView products_info_02_desc_webview; 
	private ImageView products_info_02_desc_back; 
	/**
	 * Starts empty and is replaced in onCreate by the extra, which is null if the caller did not
	 * pass one.
	 */
	private String urlStr = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		urlStr = getIntent().getStringExtra("urlStr");
		initUI();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initUI() {
		products_info_02_desc_back= (ImageView) findViewById(R.id.products_info_02_desc_back);
		products_info_02_desc_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		products_info_02_desc_webview= (WebView) findViewById(R.id.products_info_02_desc_webview);
		products_info_02_desc_webview.getSettings().setJavaScriptEnabled(true);
		products_info_02_desc_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Colour 0 is fully transparent, so the layout background shows behind the page.
		products_info_02_desc_webview.setBackgroundColor(0);
		products_info_02_desc_webview.getSettings().setDefaultTextEncodingName("utf-8");
		products_info_02_desc_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        products_info_02_desc_webview.loadUrl(urlStr);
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
