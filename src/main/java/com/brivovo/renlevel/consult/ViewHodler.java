/*
 * Binds one chat message (ChatInfoBean) to the views of a list row and wires up its taps. The
 * constructor decides which side of the conversation the bubble sits on by comparing the logged-in
 * user's voip id with the message's recipient, shows the first-message banners and formats the
 * time. initIcon loads the avatar, and initContent renders the body according to the message type.
 * Voice, file and image actions go through CCPUtil and URLImageGetter, which report back on this
 * holder's DownloadHandler. The fields isPlayingVoice, isDownloadImage and currentDownloadImageUrl
 * carry state from a tap to that later handler callback.
 */
package com.brivovo.renlevel.consult;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.two.version.DoctorInfoDesc;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.ProductsInfo02;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.UserInfoBase3;
import com.brivovo.renlevel.adatper.ChatLVAdapter;
import com.brivovo.renlevel.customView.emoji.EmoticonUtil;
import com.brivovo.renlevel.database.ChatInfoBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.CCPUtil;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.TimeUtil;
import com.brivovo.common.ConsultContentUtil;
import com.brivovo.common.FileUtil;
import com.brivovo.common.MyApplication;
import com.brivovo.common.URLImageGetter;

import io.inspace.jtimeago.JTimeAgo;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * @description 聊天内容viewholder
 */
@SuppressLint("NewApi")
public class ViewHodler {

	/**
	 * One listener instance is shared by every ImageLoader call made from this holder.
	 */
	private ImageLoadingListener animateFirstListener =  new AnimateFirstDisplayListener();
	
	private Context			context;

	private ChatInfoBean	info;

	/**
	 * Set by voicePlayShoudStart and cleared by voicePlayShoudStop; the voice bubble's tap handler
	 * uses it to toggle between play and stop.
	 */
	private boolean			isPlayingVoice;

	/**
	 * Set when an image tap finds no local copy; the WHAT_ON_IMAGE_DOWNLOAD_SUCCESS case consumes
	 * it and clears it.
	 */
	private boolean			isDownloadImage;

	private String			currentDownloadImageUrl;

	/**
	 * Receives the agree and disagree end-consult link taps from MyURLSpan; while it is null those
	 * links do nothing.
	 */
	private ConsultEndHandler consultEndHandler;

	/**
	 * A single handler per holder is handed to CCPUtil and URLImageGetter, so their download and
	 * playback results come back to this row.
	 */
	private DownloadHandler receiver;

	/**
	 * fromContainer is shown when the current user is the message's recipient, and toContainer
	 * otherwise.
	 */
	ViewGroup				fromContainer, toContainer;

	TextView				fromContent, toContent, time;

	TextView tj_name;

	public ImageView				chatfrom_icon, chatto_icon;

	private RelativeLayout Relativeinfo;

	private RelativeLayout Relativemssage;

	/** 推荐 **/
	private RelativeLayout tj_relat;

	TextView consultmsgtxt;
	private TextView tj_des1;
	private TextView tj_des2;
	private ImageView tj_img;

	/**
	 * Callbacks for the two links in an end-consult request; from_user is always CacheUtil.userid
	 * converted to a string.
	 */
	public interface ConsultEndHandler {
		void end_consult(String from_user, String cId);
		void disagree_end_consult(String from_user);
	}

	public void setConsultEndHandler(ConsultEndHandler handler) {
		this.consultEndHandler = handler;
	}

	/**
	 * Every findViewById runs here, so convertView must be a chat row layout that contains all of
	 * these ids.
	 */
	public ViewHodler(ChatInfoBean chatinfo, final Context mContext, View convertView) {
		this.info = chatinfo;
		this.context = mContext;

		this.receiver = new DownloadHandler();

		fromContainer = (ViewGroup) convertView.findViewById(R.id.chart_from_container);
		toContainer = (ViewGroup) convertView.findViewById(R.id.chart_to_container);
		fromContent = (TextView) convertView.findViewById(R.id.chatfrom_content);
		toContent = (TextView) convertView.findViewById(R.id.chatto_content);
		time = (TextView) convertView.findViewById(R.id.chat_time);
		consultmsgtxt = (TextView) convertView.findViewById(R.id.consultmsgtxt);

		chatfrom_icon = (ImageView) convertView.findViewById(R.id.chatfrom_icon);
		chatto_icon = (ImageView) convertView.findViewById(R.id.chatto_icon);

		Relativeinfo = (RelativeLayout) convertView.findViewById(R.id.Relativeinfo);
		Relativemssage = (RelativeLayout) convertView.findViewById(R.id.Relativemssage);

		tj_relat = (RelativeLayout) convertView.findViewById(R.id.tjconsult_relat);
		tj_name = (TextView)convertView.findViewById(R.id.tjconsult_name);
		tj_des1 = (TextView)convertView.findViewById(R.id.tj_des1);
		tj_des2 = (TextView)convertView.findViewById(R.id.tj_des2);
		tj_img = (ImageView)convertView.findViewById(R.id.tj_img);

		// Tapping the info banner always opens UserInfoBase3 with no extras, whatever the message
		// is.
		Relativeinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserInfoBase3.class);
				mContext.startActivity(intent);
			}
		});

		// The message banner appears only on a first message whose from_sys is not "1". Its text
		// is replaced with HttpUrlConfig.first_ask only when that value is non-empty; otherwise
		// the TextView keeps whatever it already showed.
		if(info.isIsfirst()){
			if(info.getFrom_sys()!=null && info.getFrom_sys().equals("1")){
				Relativemssage.setVisibility(View.GONE);
			}else{

				if(HttpUrlConfig.first_ask!=null&&!"".equals(HttpUrlConfig.first_ask)){
					consultmsgtxt.setText(HttpUrlConfig.first_ask);
				}
				Relativemssage.setVisibility(View.VISIBLE);

			}
		}else{
			Relativemssage.setVisibility(View.GONE);
		}


		// This is the mirror of the test above: the info banner appears only on a first message
		// with from_sys "1", so at most one of the two banners is visible.
		if(info.isIsfirst()){
			if(info.getFrom_sys()!=null && info.getFrom_sys().equals("1")){
				Relativeinfo.setVisibility(View.VISIBLE);
			}else{
				Relativeinfo.setVisibility(View.GONE);

			}
		}else{
			Relativeinfo.setVisibility(View.GONE);
		}

		// When either voip id is null, neither container is touched and the row keeps its earlier
		// visibility. Example: user voip "A" with toVoip "A" shows fromContainer, while toVoip "B"
		// shows toContainer.
		if(CacheUtil.user.getV_rl_voip() != null && info.getToVoip() != null){
			if(CacheUtil.user.getV_rl_voip().equals(info.getToVoip())){
				toContainer.setVisibility(View.GONE);
				fromContainer.setVisibility(View.VISIBLE);
			}else{
				toContainer.setVisibility(View.VISIBLE);
				fromContainer.setVisibility(View.GONE);
			}
		}

		// JTimeAgo turns the parsed time into a relative phrase; any parse failure falls back to
		// the raw time string.
		try {
			JTimeAgo jTimeAgo = new JTimeAgo(TimeUtil.parseDateTime(info.getTime()));
			time.setText(jTimeAgo.getTimeAgo());
		}
		catch (Exception e) {
			time.setText(info.getTime());
		}
	}

	public boolean getIsPlayingVoice() {
		return isPlayingVoice;
	}

	/**
	 * Own messages (fromVoip equals the user's voip) draw lis.fromIcon() into chatto_icon. Other
	 * messages draw lis.toIcon() into chatfrom_icon, and fall back to the message's d_img when the
	 * listener returns "unknow_user". Without a toVoip or a user, the message is treated as the
	 * user's own.
	 */
	public void initIcon(ChatLVAdapter.UserIconListener lis) {
		if(lis != null) {
			String uimg = "unknow_user";
			ImageView uiimg = null;

			if(info != null && EmptyUtil.IsNotEmpty(info.getToVoip()) && CacheUtil.user != null) {

				String fromvoip = info.getFromVoip();
				String tovoip = info.getToVoip();
				if(info.getFromVoip() != null && info.getFromVoip().equals(CacheUtil.user.getV_rl_voip())) {
					uiimg = this.chatto_icon;
					uimg = lis.fromIcon();
				}else{
					uiimg = this.chatfrom_icon;
					uimg = lis.toIcon();
					if(uimg.equals("unknow_user"))
					{
						if(info.getD_img()!=null)
						{
							uimg=info.getD_img();
							// A relative d_img gets a fixed static host prefixed to it; a value
							// that is already absolute is used unchanged.
							if(!uimg.startsWith("http://") && !uimg.startsWith("https://"))
							{
								uimg="http://static.cdn.example/"+uimg;
							}
						}
					}

					if(uimg==null)
					{
						uimg="unknow_user";
					}
				}
			}else{
				uiimg = this.chatto_icon;
				uimg = lis.fromIcon();
			}

			// Non-URL icon names refer to bundled drawables
			if(!uimg.startsWith("http://") && !uimg.startsWith("https://")) {
				// A name without a URL scheme is looked up by reflection as an R.drawable field;
				// for example "unknow_user" resolves to that drawable's id. A missing field
				// throws, and the name is then passed to ImageLoader instead.
				try {
					Field field = R.drawable.class.getDeclaredField(uimg);
					int id = field.getInt(R.drawable.class);
					uiimg.setImageResource(id);
				} catch (Exception e) {
					ImageLoader.getInstance().displayImage(uimg, uiimg, MyApplication.options, animateFirstListener);
				}
			}else{
				ImageLoader.getInstance().displayImage(uimg, uiimg, MyApplication.options, animateFirstListener);
			}
		}
	}

	@SuppressLint("NewApi")
	public void initContent(final ChatLVAdapter.ConsultStateListener consultStateListener, final Context mContext) {
		// Does nothing unless CacheUtil.user is set. Each branch below shows either the text
		// bubble or the recommendation card (tj_relat) and hides the other.
		if(CacheUtil.user != null) {

			TextView currentTextView = null;

			int currentVoicePlayResource = -1;

			// This is the same side choice as in the constructor, but a missing voip id also
			// defaults to toContent. The resource chosen is the idle voice background for that
			// side.
			if(CacheUtil.user.getV_rl_voip() != null && info.getToVoip() != null && EmptyUtil.IsNotEmpty(info.getToVoip())){
				if(CacheUtil.user.getV_rl_voip().equals(info.getToVoip())){
					currentTextView = fromContent;
					currentVoicePlayResource = R.drawable.voice_from_playing0;
				}else{
					currentTextView = toContent;
					currentVoicePlayResource = R.drawable.voice_to_playing0;
				}
			}else{
				currentTextView = toContent;
				currentVoicePlayResource = R.drawable.voice_to_playing0;
			}

			// End-consult request. Only the recipient sees the question. If OnlineChat.isend is
			// set, or the listener reports the consult finished, an "already agreed" line is
			// appended. Otherwise two links follow, agreeEndConsult?cId and disagreeEndConsult.
			// With no listener, or if the listener throws, no links are added.
			if(info.getIsAskFinished()) {

				currentTextView.setVisibility(View.VISIBLE);
				tj_relat.setVisibility(View.GONE);

				String html = "<div>";
				if(OnlineChat.isend)
				{
					if(CacheUtil.user.getV_rl_voip().equals(info.getToVoip())){
						html += "对方想结束这次咨询，您是否同意？";
					}
					html += "</div><div>您已经同意结束该咨询</div>";
				}else{
					if(CacheUtil.user.getV_rl_voip().equals(info.getToVoip())){
						html += "对方想结束这次咨询，您是否同意？";
					}
					if(consultStateListener != null) {
						try {
							if(consultStateListener.isConsultFinished()) {
								html += "</div><div>您已经同意结束该咨询</div>";
							}else {
								// The cId is HTML-encoded so it survives Html.fromHtml; MyURLSpan
								// later reads back the text after the "?".
								html += "</div><a href=\"agreeEndConsult?" + TextUtils.htmlEncode(String.valueOf(info.getcId())) + "\">同意</a>&nbsp;&nbsp;&nbsp;&nbsp;<a  href=\"disagreeEndConsult\">不同意</a>";
							}
						}
						catch (Exception ex) {
						}
					}
				}
				// Each URLSpan produced by Html.fromHtml is swapped, over the same range, for a
				// MyURLSpan of type 0. Taps then reach this holder instead of the default URLSpan
				// behaviour, which would start a view intent.
				Spanned span = Html.fromHtml(html);
				SpannableStringBuilder strBuilder = new SpannableStringBuilder(ConsultContentUtil.trimTrailingWhitespace(span));
				URLSpan[] urls = strBuilder.getSpans(0, span.length(), URLSpan.class);
				for(URLSpan u : urls) {
					MyURLSpan myURLSpan = new MyURLSpan(u.getURL(), 0);
					int start = strBuilder.getSpanStart(u);
					int end = strBuilder.getSpanEnd(u);
					strBuilder.setSpan(myURLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					strBuilder.removeSpan(u);
				}
				if(currentTextView != null){
					currentTextView.setText(strBuilder);
					// LinkMovementMethod is required for the TextView to pass taps on to the
					// ClickableSpans.
					currentTextView.setMovementMethod(LinkMovementMethod.getInstance());
				}

			}else if(info.getcType() == ChatInfoBean.MessageTypeVoice) {
				// 音频
				tj_relat.setVisibility(View.GONE);
				currentTextView.setVisibility(View.VISIBLE);
				// The bubble starts with the idle voice background; voicePlayShoudStart swaps in
				// the animation.
				currentTextView.setBackground(mContext.getResources().getDrawable(currentVoicePlayResource));
				currentTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The receiver is registered before either branch runs, so
						// finished-playback and download messages reach this row.
						CCPUtil.getInstance().setCurrentPlayHandler(receiver);

						if(isPlayingVoice) {
							CCPUtil.getInstance().getCCPDevice().stopVoiceMsg();
							voicePlayShoudStop();
						}else {
							String filepath = info.getFilePath();
							// A remote voice file is downloaded first. Playback starts only when
							// the WHAT_ON_DOWNLOAD_ATTACHMENT_SUCCESS message arrives.
							if((filepath.startsWith("http://") || filepath.startsWith("https://"))) {
								// After the download, the handler replaces filePath with the local
								// path, so the next tap takes the local-file branch.
								CCPUtil.getInstance().addDownloadMessage(info, false, receiver);
							}else{
								File file = new File(info.getFilePath());
								if(file.exists()){
									voicePlayShoudStart();
								}else{
									Toast.makeText(mContext, "文件已不存在了！", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				});

			}else if(info.getcType() == ChatInfoBean.MessageTypeFile) {
				// 图片或附件
				tj_relat.setVisibility(View.GONE);
				currentTextView.setVisibility(View.VISIBLE);
				String file = info.getFilePath();
				// The extension is the text after the last dot, for example "photo.jpeg" gives
				// "jpeg". A path without a dot yields the whole string and is treated as an
				// attachment.
				String ext = file.substring(file.lastIndexOf(".") + 1);
				String filename = "";
				// The display name comes from the userdata JSON key "filename". Any failure (null,
				// malformed JSON or a missing key) falls back to the last path segment, for
				// example "/sdcard/x/report.pdf" gives "report.pdf".
				try {
					JSONObject obj = new JSONObject(info.getUserdata());
					filename = obj.getString("filename");
				}
				catch (Exception ex) {
					ex.printStackTrace();
					filename = file.substring(file.lastIndexOf("/") + 1);
				}
				if(ext.equals("jpg") || ext.equals("jpeg") || ext.equals("bmp") || ext.equals("png") || ext.equals("JPEG")) {
					// 图片
					String content = "";

					// A caption equal to the placeholder literal below is dropped, so only real
					// captions appear after the image.
					if (EmptyUtil.IsNotEmpty(info.getContent())) {
						content = info.getContent();
						if (content.equals("图片")) {
							content = "";
						}
					}

					if (file.startsWith("http://") || file.startsWith("https")) {
						// URLImageGetter receives the receiver, so its
						// WHAT_ON_IMAGE_DOWNLOAD_SUCCESS message arrives on this row's
						// DownloadHandler.
						Spanned span = Html.fromHtml("<img src=\"" + TextUtils.htmlEncode(file) + "\" />" + TextUtils.htmlEncode(content), new URLImageGetter(mContext, currentTextView, receiver, ChatLVAdapter.maxImgWidth, ChatLVAdapter.maxImgHeight), null);
						currentTextView.setText(span);
					} else {
						Spanned span = Html.fromHtml("<img src=\"" + TextUtils.htmlEncode(file) + "\" />" + TextUtils.htmlEncode(content), new URLImageGetter(mContext, currentTextView, receiver, ChatLVAdapter.maxImgWidth, ChatLVAdapter.maxImgHeight), null);
						currentTextView.setText(span);

					}

					// A local path opens at once. A remote image opens from its cached local file
					// only when that file exists and no download is pending.
					currentTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (!(info.getFilePath().startsWith("http://") || info.getFilePath().startsWith("https://"))) {
								FileUtil.openFile(info.getFilePath(), new File(info.getFilePath()), MyApplication.getContext());
							} else {
								// While a download is pending (isDownloadImage), a tap only
								// records the URL. WHAT_ON_IMAGE_DOWNLOAD_SUCCESS then opens
								// currentDownloadImageUrl and clears the flag.
								if (URLImageGetter.isExistsLocalFileForUrl(info.getFilePath()) && !isDownloadImage) {
									FileUtil.openFile(info.getFilePath(), new File(URLImageGetter.getLocalFileForUrl(info.getFilePath())), MyApplication.getContext());
								} else {
									isDownloadImage = true;
									currentDownloadImageUrl = info.getFilePath();
								}
							}
						}
					});
				}else{
					// 附件
					Spanned span = Html.fromHtml("<span>附件:" + "<font color=\"blue\"><a href=\"attachment?" + TextUtils.htmlEncode(file) + "\">" + TextUtils.htmlEncode(filename) + "</a></font></span>");
					SpannableStringBuilder strBuilder = new SpannableStringBuilder(span);
					URLSpan[] urls = strBuilder.getSpans(0, span.length(), URLSpan.class);
					for(URLSpan u : urls) {
						MyURLSpan myURLSpan = new MyURLSpan(u.getURL(), 0);
						int start = strBuilder.getSpanStart(u);
						int end = strBuilder.getSpanEnd(u);
						strBuilder.setSpan(myURLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						strBuilder.removeSpan(u);
					}
					currentTextView.setText(strBuilder);
					currentTextView.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}else if(info.getcType() == ChatInfoBean.MessageTypeVoipFile) {
				tj_relat.setVisibility(View.GONE);
				// 音频通话
				currentTextView.setVisibility(View.VISIBLE);
				currentTextView.setText("语音通话");
			}else if(info.getcType()==ChatInfoBean.MessageTypeTJ || info.getcType()==ChatInfoBean.MessageTypeTJ6){
				tj_relat.setVisibility(View.VISIBLE);
				if(currentTextView!=null) {
					currentTextView.setVisibility(View.GONE);
				}
                if(info.getcType()==ChatInfoBean.MessageTypeTJ){
                    tj_name.setText("VIP问诊医生推荐");
                }else{
                    tj_name.setText("健康产品推荐");
                }

				tj_des1.setText(info.getTj_name());
				tj_des2.setText(info.getTj_desc1()+info.getTj_desc2());

				if(info.getTj_image()!=null){
					// The thumbnail URL is photoDir + "thumb_" + the image name, for example
					// "a.jpg" becomes photoDir + "thumb_a.jpg".
					String imgpath = HttpUrlConfig.photoDir+"thumb_"+info.getTj_image();
					ImageLoader.getInstance().displayImage(imgpath, tj_img, MyApplication.options, animateFirstListener);
				}

                MyTxtClick mTxtClick;
                if(info.getcType()==ChatInfoBean.MessageTypeTJ) {
                    mTxtClick = new MyTxtClick(info.getObject_id() + "",101011);
                }else {
                    mTxtClick = new MyTxtClick(info.getObject_id() + "",101012);
                }
				tj_relat.setOnClickListener(mTxtClick);
			}else{
				tj_relat.setVisibility(View.GONE);
				currentTextView.setVisibility(View.VISIBLE);
				// Plain text goes through processMessage and then Html.fromHtml with the image
				// getter. When emoji keys are present, the span is rebuilt from the plain string,
				// which drops any spans the HTML produced.
				String text = ConsultContentUtil.processMessage(info.getContent());
				Spanned span = Html.fromHtml(text, new URLImageGetter(mContext, currentTextView, receiver, ChatLVAdapter.maxImgWidth, ChatLVAdapter.maxImgHeight), null);
				if(EmoticonUtil.containsKeyEmoji(mContext, new SpannableString(text), text.length())) {
					span = EmoticonUtil.emoji2CharSequence(mContext, span.toString(), -1, false);
				}
				SpannableStringBuilder strBuilder = new SpannableStringBuilder(ConsultContentUtil.trimTrailingWhitespace(span));
				ImageSpan[] urls = strBuilder.getSpans(0, span.length(), ImageSpan.class);
				// Each ImageSpan gets a MyURLSpan of type 1 over its range while the ImageSpan
				// stays in place, so the image is still drawn and a tap opens it.
				for(ImageSpan u : urls) {
					MyURLSpan myURLSpan = new MyURLSpan(u.getSource(), 1);
					int start = strBuilder.getSpanStart(u);
					int end = strBuilder.getSpanEnd(u);
					strBuilder.setSpan(myURLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if(currentTextView != null){
					currentTextView.setText(strBuilder);
					currentTextView.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}
		}
	}

	/**
	 * @description 语音播放开始
	 */
	public void voicePlayShoudStart() {
		// This method needs CacheUtil.user with a non-null voip id, and filePath must already be a
		// local file. It starts the side's frame animation, enables the loudspeaker and plays the
		// clip.
		TextView currentTextView = null;

		int animationresource = -1;
		if(CacheUtil.user.getV_rl_voip().equals(info.getToVoip())){
			currentTextView = fromContent;
			animationresource = R.anim.voice_from_playing;
		}else{
			currentTextView = toContent;
			animationresource = R.anim.voice_to_playing;
		}
		AnimationDrawable d = (AnimationDrawable) MyApplication.getContext().getResources().getDrawable(animationresource);
		currentTextView.setBackground(d);
		d.start();

		isPlayingVoice = true;
		CCPUtil.getInstance().getCCPDevice().enableLoudsSpeaker(true);
		CCPUtil.getInstance().getCCPDevice().playVoiceMsg(info.getFilePath(), false);
	}

	/**
	 * @description 语音播放结束
	 */
	public void voicePlayShoudStop() {
		// The flag is cleared first. Unregistering the play handler stops CCPUtil from delivering
		// messages to this row, and the idle background replaces the animation. Device playback is
		// not stopped here; the tap path calls stopVoiceMsg before this.
		isPlayingVoice = false;

		TextView currentTextView = null;
		int currentVoicePlayResource = -1;

		if(CacheUtil.user.getV_rl_voip().equals(info.getToVoip())){
			currentTextView = fromContent;
			currentVoicePlayResource = R.drawable.voice_from_playing0;
		}else{
			currentTextView = toContent;
			currentVoicePlayResource = R.drawable.voice_to_playing0;
		}

		CCPUtil.getInstance().setCurrentPlayHandler(null);
		currentTextView.setBackground(MyApplication.getContext().getResources().getDrawable(currentVoicePlayResource));
	}
	
	
	/**
	 * A no-argument Handler is bound to the Looper of the thread that created the holder, so these
	 * callbacks run on that thread.
	 */
	public class DownloadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CCPUtil.WHAT_ON_DOWNLOAD_ATTACHMENT_SUCCESS:
				// 下载成功
				info.setFilePath(msg.getData().getString("filePath"));
				if(info.getcType() == ChatInfoBean.MessageTypeVoice) {
					// 播放音频
					voicePlayShoudStart();
				}else{
					// 打开文件
					FileUtil.openFile(info.getFilePath(), new File(info.getFilePath()), MyApplication.getContext());
				}
				break;
			case CCPUtil.WHAT_ON_VOICE_PLAYING_FINISHED:
				// 停止语音播放
				if(isPlayingVoice){
					voicePlayShoudStop();
				}
				break;
			case URLImageGetter.WHAT_ON_IMAGE_DOWNLOAD_SUCCESS:
				// 下载文件成功
				if(isDownloadImage) {
					isDownloadImage = false;
					FileUtil.openFile(info.getFilePath(), new File(URLImageGetter.getLocalFileForUrl(currentDownloadImageUrl)), MyApplication.getContext());
					currentDownloadImageUrl = null;
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Type 0 is for HTML links whose href begins with an action name; type 1 is for inline images,
	 * where mUrl is the image source.
	 */
	public class MyURLSpan extends ClickableSpan {

		private String mUrl;
		private int urlType;

		MyURLSpan(String url, int type) {
			mUrl = url;
			urlType = type;
		}

		@Override
		public void onClick(View widget) {
			if(urlType == 0) {
				if(mUrl.startsWith("agreeEndConsult")) {
					if(consultEndHandler != null) {
						// The cId is the text after the first "?", for example
						// "agreeEndConsult?42" gives "42".
						String cId = mUrl.substring(mUrl.indexOf("?") + 1);
						consultEndHandler.end_consult(CacheUtil.userid + "", cId);
					}
				}else if(mUrl.startsWith("disagreeEndConsult")) {
					if(consultEndHandler != null) {
						consultEndHandler.disagree_end_consult(CacheUtil.userid + "");
					}
				}else if(mUrl.startsWith("attachment")){
					// 下载文件
					if((info.getFilePath().startsWith("http://") || info.getFilePath().startsWith("https://")) && info.getMsgId() != null){
						CCPUtil.getInstance().addDownloadMessage(info, false, receiver);
					}else{
						FileUtil.openFile(info.getFilePath(), new File(URLImageGetter.getLocalFileForUrl(info.getFilePath())), MyApplication.getContext());
					}
				}
			}else{
				// 查看图片
				if (URLImageGetter.isExistsLocalFileForUrl(mUrl) && !isDownloadImage) {
					if(EmptyUtil.IsNotEmpty(mUrl)){
						FileUtil.openFile(info.getFilePath(), new File(URLImageGetter.getLocalFileForUrl(mUrl)), MyApplication.getContext());
					}
				} else {
					isDownloadImage = true;
					currentDownloadImageUrl = mUrl;
				}
			}
		}
	}

	/**聊天标签点击事件
	 *
	 */
	private class MyTxtClick implements View.OnClickListener {
		/**
		 * id is the recommended object's id as a string; type is 101011 for a doctor or 101012 for
		 * a product.
		 */
		private String id;

		private int type;

		public MyTxtClick(String id, int type) {
			this.id = id;
			this.type = type;
		}

		@Override
		public void onClick(View view) {
			switch (type) {
				// The doctor page also receives tj_doctor "true"; any other type code does
				// nothing.
				case 101011: {
					Intent intent = new Intent(context, DoctorInfoDesc.class);
					intent.putExtra("doctor_id", id);
					intent.putExtra("tj_doctor", "true");
					context.startActivity(intent);
					break;
				}
				case 101012: {
					Intent intent = new Intent(context, ProductsInfo02.class);
					intent.putExtra("product_id", id);
					context.startActivity(intent);
					break;
				}
			}
		}
	}
}
