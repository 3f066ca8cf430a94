/*
 * Wraps a social-sharing SDK controller so a screen can share one link to WeChat chat, WeChat
 * Moments, QZone and Sina Weibo. The constructor registers all the platform handlers at once.
 * initsharCotent or setBaseShareContentA then stores the text, title, link and image on the
 * controller. toshares opens the platform panel, and toshare posts straight to Weibo; both use
 * whatever content was stored last. The context is cast to Activity for the QQ handlers and the
 * share panel, so it must be an Activity.
 */
package com.renlevel.httpbuyactivity;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.widget.Toast;

import com.brivovo.renlevel.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UMfx {

	private Context context;
	/**
	 * Obtained per instance for the descriptor string in the constructor; every content and
	 * posting call below goes through this controller.
	 */
	private final UMSocialService mController ;

	public UMfx(Context context){
		this.context=context;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Runs inside the constructor, so the handlers are registered before any content or panel
		// call can be made.
		configPlatforms();
		
	}

	/**
	 * 配置分享平台参数</br>
	 */
	public void configPlatforms() {
		// 添加新浪SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 添加腾讯微博SSO授权
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		// 添加QQ、QZone平台
		addQQQZonePlatform();

		// 添加微信、微信朋友圈平台
		addWXPlatform();
		
	}
	
	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform() {
		// 注意：在微信授权的时候，必须传递appSecret
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(context, appId, appSecret);
		wxHandler.addToSocialSDK();
		wxHandler.showCompressToast(false);

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appId, appSecret);
		// The same id and secret feed two handlers; this second one is flagged for Moments, while
		// the first serves chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	
	/**
	 * @功能描述 : 添加QQ平台分享
	 */
	private void addQQQZonePlatform() {
		// The QQ and QZone handlers share this id and key, and their constructors cast context to
		// Activity, which throws ClassCastException for any other Context.
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context,
				appId, appKey);
		qqSsoHandler.addToSocialSDK();
		
		// 添加QQ空间支持
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) context,
				appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
	}
	
	/**
	 * 初始化分享配置内容
	 */
	public void initsharCotent(String url, String titlet,String Desc,String picurl) {
		String targeturl = url;
		String title = titlet;
		//过滤desc中的html标签
		String tempcontent=Html.fromHtml(Desc).toString();
		String content;
		// Tags are stripped first, so the limit counts visible characters: a 40-character text
		// keeps its first 29 characters (indices 0 to 28) plus six dots, while a text of exactly
		// 30 characters is kept whole.
		if(tempcontent.length()>30){
			content=tempcontent.subSequence(0, 29).toString()+"......";
		}else{
			content=tempcontent;
		}
		
		String image =picurl;
		UMImage urlImage;
		// Only the literal four-letter text "null" picks the launcher icon, which covers an image
		// field that arrived as that string; any other value is handed to UMImage as the image
		// URL.
		if (!"null".equals(image)) {
			urlImage = new UMImage(context, image);
		} else {
			urlImage = new UMImage(context, R.drawable.ic_launcher);

		}
		setShareContent(targeturl, title,content,urlImage);
	}
	
	/**
	 * Limits the panel to four platforms, so QQ chat is not offered even though a QQ handler is
	 * registered; only eCode 200 gives feedback on completion, and other codes end without a
	 * message.
	 */
	public void toshares(){
		// 设置分享面板显示的平台
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.SINA);

		mController.openShare((Activity) context, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				if (eCode == 200) {
					Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT).show();
				} 
			}
		});
	}
	
	/**
	 * 通过url 标题 内容 图片 初始化各个配置
	 * 
	 * @param targeturl
	 * @param title
	 * @param content
	 * @param image
	 */
	private void setShareContent(String targeturl, String title,
			String content, UMImage image) {

		// Each platform gets its own media object on the controller: WeChat and QZone take the
		// bare text, while Moments and Weibo append the target URL with no separator, e.g. text
		// "abc" and link L give "abcL".
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置分享文字(微信会显示文字和图片)
		weixinContent.setShareContent(content.toString());

		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(targeturl);
		if (!"null".equals(image)) {
			weixinContent.setShareImage(image);
		} else {
			weixinContent.setShareImage(image);
		}

		mController.setShareMedia(weixinContent);

		// 朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content.toString() + targeturl);
		circleMedia.setTitle(title);
		if (!"null".equals(image)) {
			circleMedia.setShareImage(image);
		} else {
			circleMedia.setShareImage(image);
		}

		circleMedia.setTargetUrl(targeturl);
		mController.setShareMedia(circleMedia);

		// 设置QZONE分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		// 设置分享文字
		qzone.setShareContent(content.toString());
		// 设置点击消息的跳转URL
		qzone.setTargetUrl(targeturl);
		// 设置分享内容的标题
		qzone.setTitle(title);
		// 设置分享图片

		if (!"null".equals(image)) {
			qzone.setShareImage(image);
		} else {
			qzone.setShareImage(image);
		}
		mController.setShareMedia(qzone);

		// 分享微博的内容
		SinaShareContent sscContent = new SinaShareContent();
		sscContent.setShareContent(content.toString() + targeturl);

		sscContent.setTitle(title);
		sscContent.setTargetUrl(targeturl);

		if (!"null".equals(image)) {
			sscContent.setShareImage(image);
		} else {
			sscContent.setShareImage(image);
		}

		mController.setShareMedia(sscContent);

	}
	
	
	/**
	 * 初始化分享基础配置 分享文字 和 图片
	 */
	public void setBaseShareContentA(String targeturl, String title, String content, UMImage image) {
		// 设置分享的内容
		mController.setShareContent(content);
		// Only the text and image parameters reach the controller here.
		mController.setShareMedia(image);
	
	}
	
	/**
	 * 直接分享到新浪微博
	 */
	public void toshare(){
		// Posts without opening the panel; a failure toast shows the code in brackets, and only
		// -101 adds a label after it, while any other code leaves the label empty.
		mController.postShare(context, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				if (eCode == 200) {
					Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT).show();
				} else {
					String eMsg = "";
					if (eCode == -101) {
						eMsg = "没有授权";
					}
					Toast.makeText(
							context,
							"分享失败[" + eCode + "] " + eMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	
	}
	
	
}
