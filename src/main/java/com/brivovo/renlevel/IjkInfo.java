/*
 * Shows one health information article with its comment count and a share action. onCreate takes
 * the article id from a push bean, a plain id string or a MessageBean in the intent. getData
 * fetches the article, fills the title and author/time views, and passes the body to initWEBview,
 * which wraps it in the HTML template fields and loads it into the WebView. FindHttp fills the
 * shared comment list and posts to handler, which hides the loading dialog and shows the count.
 * The share button uses the current MessageBean with UMfx, and exceptions during setup are
 * swallowed.
 */
package com.brivovo.renlevel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlevel.httpbuyactivity.FindHttp;
import com.renlevel.httpbuyactivity.MessageInfoHttp;
import com.renlevel.httpbuyactivity.UMfx;
import com.renlevel.two.version.PLlistActivity;
import com.renlevel.two.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.bean.JpushBean;
import com.brivovo.renlevel.bean.MessageBean;
import com.brivovo.renlevel.bean.PLbean;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.TimeUtil;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IjkInfo extends BaseActivity {

	private TextView ijk_info_title;
	private TextView ijk_info_time;
	private CustomProgressDialog cpd;

	private WebView products_info_02_desc_webview;

	private ImageView ijk_info_back;
	/* 评论框 */
	private RelativeLayout textView;
	private RelativeLayout 	SubmitPl1;

	private ImageView plimg;
	private TextView plimg_txt;
	private RelativeLayout 	Submitfx;
	private FindHttp fiHttp;
	private List<PLbean> list;
	
	/**
	 * Article shown; set from the intent when opened from a message list, then replaced by the
	 * parsed response. The comment and share buttons ignore taps while it is null.
	 */
	private MessageBean mb = null;
	private UMfx uMfx;
	private MessageInfoHttp miHttp;

	/**
	 * Article body HTML copied from mb.getV_content by getData; initWEBview renders it only when
	 * it is non-empty and not the literal text "null".
	 */
	private String p_info = "";

	private String HTMLMAIN = "";

	/**
	 * HTML0 ends inside the viewport meta's content attribute right after initial-scale=, so the
	 * text concatenated next must be the scale value.
	 */
	private String HTML0 = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
			+ "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
			+ "<meta id=\"viewport\" name=\"viewport\" content=\"width=device-width, maximum-scale=2.0,"
			+ "minimum-scale=1.1,initial-scale=";

	/**
	 * Must stay declared before HTML1: field initializers run in order and HTML1 copies this value
	 * when built, so later changes to it do not reach HTML1.
	 */
	private String stylString = "微软雅黑";
	private String HTML1 = "\" /><title></title><style type=\"text/css\">{margin:0px;padding:0px;}li{list-style-type:none;}img{border:0px;height:auto;width:auto;width:100%}"
			+
			"body{margin:0px;padding:0px;font-size:16px;text-align:center;}"
			+
			"#container{width:100%; margin:0px auto;overflow:hidden;zoom:1;background-image:url(images/bk-1.gif);background-repeat:no-repeat;}"
			+
			".head{width:100%;margin-top:10px;margin-left:5%;}.head_bt{width:100%;font-size:16px;font-weight:bold;}"
			+
			".head_ly{width:100%;color:#666666;margin-top:10px;}.video{margin-top:16px;}"
			+
			".content{color:#666666;width:94%;Letter-spacing:0px;text-align:left;margin-top:10px;margin-left:3%;margin-right:3%;line-height:20px;font-size:12px;font-family:"
			+ stylString
			+ ";}</style></head>"
			+ "<body><div id=\"container\"><div class=\"head\"><div class=\"head_bt\">";
	/**
	 * HTML2 and HTML3 close the head blocks with nothing inside them; title and time are shown in
	 * TextViews, not in the page.
	 */
	private String HTML2 = "</div><div class=\"head_ly\">";
	private String HTML3 = "</div></div><div class=\"content\">";
	private String HTML4 = "</div></div></body></html>";

		private final UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		private JpushBean bean = null;
		/**
		 * Messages come from FindHttp, which receives this handler in initUI. Any message
		 * dismisses the loading dialog; code 1 means the comment list was filled and shows its
		 * size.
		 */
		private Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (cpd != null) {
					cpd.dismiss();
				}
				switch (msg.what) {
				case 1:
					// An empty list leaves the count text as it was.
					if (list != null && list.size() > 0) {
						plimg_txt.setText(list.size() + "");
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// All of setup sits in one catch that ignores exceptions, so a failure here leaves a
			// partly built screen with no message.
			setContentView(R.layout.ijk_info);
			// initUI must run first: it creates miHttp, fiHttp and list, which are used below.
			initUI();
			// 接受极光的消息
			if (getIntent().getStringExtra("ijk") != null) {
				// Opened from a push notification: the article id is the bean's
				// information_type_id, and the notification is reported as clicked only when its
				// status is "0".
				bean = (JpushBean) getIntent().getSerializableExtra("jpushBean");
				if ("0".equals(bean.getInformation_status())) {
					miHttp.clickmsg(bean.getInformation_id());
				}
				getData(bean.getInformation_type_id() + "");
			} else if (getIntent().getStringExtra("ijk_id") != null) {
				// Opened with a bare article id string.
				String ijkIDString = getIntent().getStringExtra("ijk_id");
				getData(ijkIDString + "");
			} else {
				// 获取信息详情
				mb = (MessageBean) getIntent().getSerializableExtra(
						"messageBean");
				// Otherwise the id comes from a MessageBean passed in; without one no article
				// request is sent.
				if (mb != null) {
					getData(mb.getV_id() + "");
				}
			}

			// 号召评论消息
			if (getIntent().getStringExtra("ijk") != null) {
				// 获取评论数量
				fiHttp.getPLdata(bean.getInformation_type_id() + "", 1, list);
			} else if (getIntent().getStringExtra("ijk_id") != null) {
				// Each branch asks FindHttp for page 1 of comments for the same article id chosen
				// above, into the shared list; the result arrives through handler.
				fiHttp.getPLdata(
						getIntent().getStringExtra("ijk_id") + "", 1, list);
			} else {
				fiHttp.getPLdata(mb.getV_id() + "", 1, list);
			}
		} catch (Exception e) {
		}
	}

	public void initWEBview() {
		if (!TextUtils.isEmpty(p_info) && !"null".equals(p_info)) {
			// Concatenates HTML0 + "1.2" + HTML1 + HTML2 + HTML3 + body + HTML4, giving a page
			// whose initial zoom is 1.2 and whose content div holds the body.
			HTMLMAIN = HTML0 + "1.2" + HTML1 + HTML2 + HTML3 + p_info + HTML4;
			products_info_02_desc_webview.loadDataWithBaseURL(null, HTMLMAIN,
					"text/html", "utf-8", null);
		}

	}

	private void initUI() {

		try {
			/* 获取信息点击数 */
			miHttp = new MessageInfoHttp(this);
			cpd = CustomProgressDialog.createDialog(this);
			cpd.setCanceledOnTouchOutside(false);
			cpd.setMessage("玩命加载中,请稍后！");
			// Shown before any request starts; in this class it is dismissed only by handler, when
			// FindHttp posts a message.
			cpd.show();
			// 初始化评论列表
			list = new ArrayList<PLbean>();
			fiHttp = new FindHttp(this, handler);
			uMfx = new UMfx(this);
			//评论数量
			plimg_txt = (TextView) findViewById(R.id.plimg_txt);
			
			ijk_info_title = (TextView) findViewById(R.id.ijk_info_title);
			ijk_info_time = (TextView) findViewById(R.id.ijk_info_time);
			plimg = (ImageView) findViewById(R.id.plimg);
			
			/* 评论按钮 */
			textView = (RelativeLayout) findViewById(R.id.SubmitPl);
			SubmitPl1 = (RelativeLayout) findViewById(R.id.SubmitPl1);
			
			/* 内容 */
			products_info_02_desc_webview = (WebView) findViewById(R.id.ijk_info_content);

			products_info_02_desc_webview.getSettings().setJavaScriptEnabled(
					true);
			// HTMLMAIN is still empty here, so this only blanks the view until initWEBview loads
			// the article.
			products_info_02_desc_webview.loadDataWithBaseURL(null, HTMLMAIN,
					"text/html", "utf-8", null);

			products_info_02_desc_webview.setWebViewClient(new WebViewClient() {

				// Returning true stops the WebView from following any link in the article; nothing
				// else is done with the URL.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return true;
				}
			});

			// 评论消息
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without an article bean there is nothing to pass, so the tap is ignored.
					if (mb != null) {
						Intent intent = new Intent(IjkInfo.this,
								PLlistActivity.class);
						intent.putExtra("messageBean", mb);
						startActivity(intent);
					}

				}
			});

			ijk_info_back = (ImageView) findViewById(R.id.ijk_info_back);
			// 返回按钮
			ijk_info_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IjkInfo.this.onBackPressed();
				}
			});
			
			
			/* 分享按钮 */
			Submitfx=(RelativeLayout) findViewById(R.id.Submitfx);
			Submitfx.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mb != null) {
						String targeturl = "http://m.health-portal.example/health_detail_1.html?v_id="
								+ mb.getV_id();
						String title = mb.getV_title();
						// The body is HTML; fromHtml strips the tags so the share text is plain.
						String tempcontent = Html.fromHtml(
								mb.getV_content().toString())
								.toString();
						String content = "";
						// Text over 49 characters is cut to the first 49 plus six dots: a
						// 120-character text becomes 55 characters, while a 49-character text is
						// kept whole.
						if (tempcontent.length() > 49) {
							content = tempcontent.subSequence(0, 49)
									.toString()
									+ "......";
						} else {
							content = tempcontent;
						}

						String targetpic = mb.getV_main_pic();
						uMfx.initsharCotent(targeturl, title,
								content, targetpic);
						uMfx.toshares();
						
					}
				}
			});

		} catch (Exception e) {
		}

	}

	/**
	 * Fetches one article by id from HttpUrlConfig.ihealth and shows it; failures and non-1
	 * statuses are ignored, leaving the screen as it is.
	 */
	private void getData(String ijkid) {
		RequestParams params = new RequestParams();
		params.put("v_id", ijkid + "");
		YzyHttpClient.get(this, HttpUrlConfig.ihealth, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							if (statusCode == 200) {
								JSONObject obj = new JSONObject(content);
								int status = obj.getInt("status");
								if (status == 1) {
									Gson gson = new Gson();
									JSONArray pList = (JSONArray) obj
											.getJSONArray("data");
									// Each element overwrites mb, so only the last one is shown;
									// an empty array keeps mb as it was, which may be the bean
									// from the intent.
									for (int i = 0; i < pList.length(); i++) {
										mb = gson.fromJson(pList.getString(i),
												MessageBean.class);
									}
									if (mb != null) {
										ijk_info_title.setText(mb.getV_title());
										// The publish date is a numeric timestamp string,
										// formatted by TimeUtil as yyyy-MM-dd HH:mm:ss and shown
										// after the author and three spaces; when it is empty the
										// time view is left unchanged.
										if (EmptyUtil.IsNotEmpty(mb
												.getD_publish_date())) {
											ijk_info_time.setText(mb.getAuthor()
													+ "   "
													+ TimeUtil
															.TimeStamp2Date(
																	Long.parseLong(mb
																			.getD_publish_date()),
																	"yyyy-MM-dd HH:mm:ss"));
										}
										p_info = mb.getV_content();
									}
									// Called even when mb is null; initWEBview then renders
									// whatever p_info already held.
									initWEBview();
									// 成功
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						super.onFailure(statusCode, error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
}
