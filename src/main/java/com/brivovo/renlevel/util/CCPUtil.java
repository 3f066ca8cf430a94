/*
 * Singleton bridge between the app and the hisun voice/IM SDK, plus static helpers for device
 * info, formatting, files, random strings and density conversion. getInstance builds the object
 * and calls CCPCall.init; the SDK then calls onInitialized, which runs initCCPDevice to create the
 * Device from the logged-in user's credentials in CacheUtil and register this object as its VoIP,
 * IM and interphone listener. Incoming IM messages are parsed, saved through LitePal, and passed
 * to the chat responder or announced by broadcast. Voice attachments are downloaded, with results
 * sent to Handlers keyed by local path. Disconnects other than a kick-off rebuild the singleton,
 * at most once per five seconds.
 */
package com.brivovo.renlevel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.CCP.phone.CameraCapbility;
import com.hisun.phone.core.voice.Build;
import com.hisun.phone.core.voice.CCPCall;
import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.DeviceListener;
import com.hisun.phone.core.voice.listener.OnIMListener;
import com.hisun.phone.core.voice.listener.OnInterphoneListener;
import com.hisun.phone.core.voice.listener.OnVoIPListener;
import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.DownloadInfo;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.hisun.phone.core.voice.model.interphone.InterphoneMember;
import com.hisun.phone.core.voice.model.interphone.InterphoneMsg;
import com.hisun.phone.core.voice.util.UDPSocketUtil;
import com.brivovo.renlevel.MainActivity;
import com.brivovo.renlevel.bean.ReplyBean;
import com.brivovo.renlevel.consult.MyConsultationList;
import com.brivovo.renlevel.database.ChatInfoBean;
import com.brivovo.renlevel.event.ChatProtocal;
import com.brivovo.renlevel.event.VoipCallProtocal;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.common.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Registered as the listener for SDK init, device, VoIP, IM and interphone callbacks, so every SDK
 * event arrives in one of these methods.
 */
public class CCPUtil implements CCPCall.InitListener, DeviceListener,
		OnVoIPListener, OnIMListener, OnInterphoneListener {

	/**
	 * Cleared by disconnectCCP; the next getInstance call builds a fresh object and restarts SDK
	 * initialisation.
	 */
	private static CCPUtil sInstance;
	/**
	 * Null until initCCPDevice runs after SDK initialisation; addDownloadMessage and onConnected
	 * need it set.
	 */
	private Device device;
	/**
	 * Always the application context from MyApplication, so it outlives any activity.
	 */
	private Context context;
	/**
	 * Set by the open chat screen; when null, incoming messages are announced by broadcast instead
	 * of a direct call.
	 */
	private ChatProtocal chatResponder;
	private VoipCallProtocal voipResponder;
	/**
	 * Time of the last reconnect started by onDisconnect; 0 means none since the last successful
	 * connection.
	 */
	private long currentTime;

	/**
	 * Maps a download's local file path to the Handler that wants the result; entries are removed
	 * when the download reports back.
	 */
	private HashMap<String, Handler> handlers;
	/**
	 * Maps a local file path to the message id being downloaded there; a present key means that
	 * download is still in flight, so it is not requested twice.
	 */
	private HashMap<String, String> currentDownloadMessages;
	/**
	 * Receives WHAT_ON_VOICE_PLAYING_FINISHED when the SDK reports that playback ended; must be
	 * set before playback starts.
	 */
	private Handler currentPlayHandler;

	/**
	 * Values put in Message.what for download results and playback completion.
	 */
	public static final int WHAT_ON_DOWNLOAD_ATTACHMENT_SUCCESS = 1111;
	public static final int WHAT_ON_DOWNLOAD_ATTACHMENT_NOT_EXISTS = 1112;
	public static final int WHAT_ON_DOWNLOAD_ATTACHMENT_FAIL = 1113;
	public static final int WHAT_ON_VOICE_PLAYING_FINISHED = 1114;
	public static final int WHAT_ON_TRANSFER_CONSULT = 0x1000;
	public static final int WHAT_ON_RECEIVE_NEW_MESSAGE = 0x1001;

	/**
	 * Folder name constants; APP_NAME is the middle segment of the temp paths built below.
	 */
	public static final String APP_ROOT_STORE = "RenleVelVoice";
	public static final String APP_NAME = "RenleVel";
	/**
	 * Action of the broadcast sent when the server reports that this account was kicked off.
	 */
	public static final String BROAD_CAST_KICKEDOFF = "com.brivovo.renlevel.KICKEDOFF";

	/**
	 * These match the type argument of getCharAndNumr: 0 mixed, 1 letters only, 2 digits only.
	 */
	public static final int RANDOM_STRING_NONE = 0;
	public static final int RANDOM_STRING_CHAR = 1;
	public static final int RANDOM_STRING_NUM = 2;
	/**
	 * Time of the last click accepted by isInvalidClick.
	 */
	private static long lastClickTime;

	/**
	 * 获得单例的实例
	 * 
	 * @return
	 */
	public static CCPUtil getInstance() {
		// Lazy creation with no locking, so the first call should come from one thread, normally
		// the main thread.
		if (sInstance == null) {
			sInstance = new CCPUtil(MyApplication.getInstance());
		}
		return sInstance;
	}

	/**
	 * 私有构造函数，在初始化的同时，初始化容联云通讯SDK
	 * 
	 * @param context
	 */
	private CCPUtil(Context context) {
		this.context = context;
		handlers = new HashMap<>();
		currentDownloadMessages = new HashMap<>();
		// Init runs asynchronously; onInitialized or onError is called back on this object when it
		// finishes.
		CCPCall.init(context, this);
	}

	/**
	 * 与容联云通讯脱离连接
	 */
	public void disconnectCCP() {
		// Clearing the singleton first makes the next getInstance create a new instance, with
		// empty download maps and no responders.
		sInstance = null;
		device = null;
		CCPCall.shutdown();
	}

	/**
	 * 创建容联云通讯Device
	 */
	public void initCCPDevice() {
		// Without a logged-in user there are no credentials, so the SDK is torn down instead.
		if (CacheUtil.user != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ccp_key_ip", CacheUtil.ronglianServer);
			params.put("ccp_key_port", CacheUtil.ronglianPort);
			params.put("ccp_key_sid", CacheUtil.user.getV_rl_voip());
			params.put("ccp_key_pwd", CacheUtil.user.getV_rl_voippass());
			params.put("ccp_key_subid", CacheUtil.user.getV_rl_acct());
			params.put("ccp_key_subpwd", CacheUtil.user.getV_rl_acctpass());
			params.put("ccp_key_useragent", getUser_Agent());
			// The Device is created once per instance; later calls keep the existing one and its
			// listeners.
			if (device == null) {
				device = CCPCall.createDevice(this, params);
				device.setOnVoIPListener(this);
				device.setOnIMListener(this);
				device.setOnInterphoneListener(this);
				device.setSelfName(CacheUtil.user.getV_name());
				device.setSelfPhoneNumber(CacheUtil.user.getV_rl_voip());
			}
		} else {
			disconnectCCP();
		}
	}

	/**
	 * 获得用户UserAgent
	 * 
	 * @return
	 */
	public String getUser_Agent() {
		// Fields are joined with ';': platform, OS release, a fixed client version, the SDK
		// library version, and brand-model.
		String ua = "Android;" + getOSVersion() + ";3.6.4;"
				+ Build.LIBVERSION.FULL_VERSION + ";"
				+ getVendor() + "-" + getDevice() + ";";
		// Appends the IMEI or MAC (or a space) and the current epoch millis, so each call yields a
		// different string.
		ua = ua + getDevicNO() + ";" + System.currentTimeMillis() + ";";
		return ua;
	}

	@Override
	public void onReceiveEvents(DeviceListener.CCPEvents events) {
		System.out.println("onReceiveEvents");
	}

	@Override
	public void onFirewallPolicyEnabled() {
		System.out.println("onFirewallPolicyEnabled");
	}

	@Override
	public void onDisconnect(DeviceListener.Reason reason) {
		// A kick-off is only broadcast, with no reconnect, so another login is not fought over.
		if (reason == DeviceListener.Reason.KICKEDOFF) {
			Intent intent = new Intent(BROAD_CAST_KICKEDOFF);
			context.sendBroadcast(intent);
		} else {
			// Throttle: with currentTime at 0 or more than 5000 ms old, the SDK is shut down and
			// restarted; a second disconnect 2 s later does nothing.
			if (this.currentTime == 0
					|| System.currentTimeMillis() - this.currentTime > 5000) {
				this.currentTime = System.currentTimeMillis();
				disconnectCCP();
				// getInstance constructs a new object and calls CCPCall.init again; the chat and
				// VoIP responders must be set again on that new instance.
				getInstance();
			}
		}
	}

	@Override
	public void onConnected() {
		// A successful connection resets the throttle, so the next disconnect reconnects at once.
		this.currentTime = 0;
		device.setSelfName(CacheUtil.user.getV_name());
		// After connecting, the self phone number becomes the user's phone field, not the VoIP
		// account number set in initCCPDevice.
		device.setSelfPhoneNumber(CacheUtil.user.getV_phone());
	}

	/**
	 * Parses the message's user data JSON. It requires cId and name, and usericon unless admin is
	 * present. sh, sp, sn, im, oId, type and re_end are optional. Text messages default to type 1.
	 * Attachments are type 2 for "amr" voice and type 3 otherwise. A message that fails to parse
	 * is dropped and not saved.
	 */
	@Override
	public void onReceiveInstanceMessage(InstanceMsg instanceMsg) {
		ChatInfoBean chatmsg = null;
		JSONObject obj = null;
		try {
			// Only text and attachment messages fill chatmsg and obj; any other type leaves obj
			// null, so the re_end check below throws and the catch drops the message.
			if (instanceMsg instanceof IMTextMsg) {
				IMTextMsg itm = (IMTextMsg) instanceMsg;
				chatmsg = new ChatInfoBean();
				obj = new JSONObject(itm.getUserData());
				chatmsg.setUserdata(itm.getUserData());
				chatmsg.setcId(obj.getString("cId"));
				// Messages carrying admin come from customer service and have no sender icon.
				if (!obj.has("admin")) {
					chatmsg.setD_img(obj.getString("usericon"));
				}
				chatmsg.setContent(itm.getMessage());
				chatmsg.setDname(obj.getString("name"));
				chatmsg.setFromVoip(itm.getSender());
				chatmsg.setToVoip(CacheUtil.user.getV_rl_voip());
				chatmsg.setTime(TimeUtil.getDateTime());
				chatmsg.setMsgId(itm.getMsgId());
				chatmsg.setMessageStatus(ChatInfoBean.MessageStatusSuccess);

				if (obj.has("sh") && obj.getString("sh") != null) {
					chatmsg.setTj_desc1(obj.getString("sh"));
				}
				if (obj.has("sp") && obj.getString("sp") != null) {
					chatmsg.setTj_desc2(obj.getString("sp"));
				}
				if (obj.has("sn") && obj.getString("sn") != null) {
					chatmsg.setTj_name(obj.getString("sn"));
				}
				if (obj.has("im") && obj.getString("im") != null) {
					chatmsg.setTj_image(obj.getString("im"));
				}
				if (obj.has("oId") && obj.getString("oId") != null) {
					chatmsg.setObject_id(obj.getString("oId"));
				}
				// The type string must be an integer; a value such as "x" makes parseInt throw and
				// the whole message is dropped.
				if (obj.has("type") && obj.getString("type") != null
						&& !"".equals(obj.getString("type"))) {
					chatmsg.setcType(Integer.parseInt(obj.getString("type")));
				} else {
					chatmsg.setcType(ChatInfoBean.MessageTypeText);
				}

			} else if (instanceMsg instanceof IMAttachedMsg) {
				// The sender-side user data is parsed the same way as for text, but the type comes
				// from the file extension.
				IMAttachedMsg iam = (IMAttachedMsg) instanceMsg;
				chatmsg = new ChatInfoBean();
				obj = new JSONObject(iam.getUserData());

				if ("amr".equals(iam.getExt())) {
					chatmsg.setcType(ChatInfoBean.MessageTypeVoice);
				} else {
					chatmsg.setcType(ChatInfoBean.MessageTypeFile);
				}

				if (!obj.has("admin")) {
					chatmsg.setD_img(obj.getString("usericon"));
				}
				chatmsg.setDname(obj.getString("name"));
				chatmsg.setUserdata(iam.getUserData());
				chatmsg.setcId(obj.getString("cId"));
				chatmsg.setFromVoip(iam.getSender());
				chatmsg.setToVoip(CacheUtil.user.getV_rl_voip());
				chatmsg.setTime(TimeUtil.getDateTime());
				chatmsg.setMsgId(iam.getMsgId());
				chatmsg.setMessageStatus(ChatInfoBean.MessageStatusSuccess);
				chatmsg.setFilePath(iam.getFileUrl());
			}
			// The re_end flag is optional, so its key is checked before it is read.
			if (obj.has("re_end") && "YES".equalsIgnoreCase(obj.getString("re_end"))) {
				chatmsg.setEndFlag(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			// Code "999" signals that the consultation was transferred. An open chat screen
			// handles it; otherwise a dialog with two no-op buttons is shown over the main
			// screen, as a dialog needs an activity's window.
			if (obj.has("code") && "999".equals(obj.getString("code"))) {
				if (this.chatResponder != null) {
					this.chatResponder.onReceiveTransferConsultInfo(obj);
				} else if (MainActivity.getInstance() != null) {
					new AlertDialog.Builder(MainActivity.getInstance())
							.setTitle("提示")
							.setMessage("您的咨询已经转诊，是否现在开始咨询？")
							.setNegativeButton("否", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
								}
							})
							.setPositiveButton("是", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
								}
							}).show();
				}
			}
		} catch (Exception e) {
		}

		// Re-reading obj here is safe because parsing above succeeded, so obj and chatmsg are
		// non-null.
		if (obj.has("admin")) {
			chatmsg.setFromCustomerService(true);
		}
		// Stored as unread; the unread badge below counts it.
		chatmsg.setReadState(0);

		// 消息存入数据库
		chatmsg.save();
		// The open chat screen gets the saved bean directly; otherwise list screens are told to
		// refresh.
		if (this.chatResponder != null) {
			this.chatResponder.onReceiveInstanceMessage(chatmsg);
		} else {
			// 发送广播刷新消息列表
			Intent intentnotify = new Intent();
			intentnotify.setAction("action.NotityMstRefrish");
			context.sendBroadcast(intentnotify);

		}

		// 如果用户没在聊天界面 震动提示
		if (!MainActivity.ischat) {
			// The pattern waits 500 ms, vibrates 500 ms, and with repeat -1 plays once.
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(new long[] { 500, 500 }, -1);
		}

		// The argument chooses which unread badge is shown: "1" for customer-service messages, "2"
		// for others.
		if (obj.has("admin")) { // 小弟来信
			MainActivity.showAllUnread("1");
		} else {
			MainActivity.showAllUnread("2");
		}

		if (chatmsg.getcType() == ChatInfoBean.MessageTypeVoice) {

			// Voice messages are fetched at once with no handler, so completion only updates the
			// stored file path by msgId.
			addDownloadMessage(chatmsg, false, null);

		}

		// The in-memory consultation list is updated only while that screen is active; otherwise
		// it reloads its data by other means.
		if (MainActivity.getInstance() != null
				&& MainActivity.getInstance().isConsultACT) {

			boolean breakend = false;
			int pos = -1;
			if (MyConsultationList.getInstance() != null
					&& MyConsultationList.getInstance().getConsultList() != null
					&& MyConsultationList.getInstance().getConsultList().size() > 0) {

				// Linear search for the consultation whose id equals the message cId; a failure on
				// one entry is logged and the search goes on.
				for (int i = 0; i < MyConsultationList.getInstance()
						.getConsultList().size(); i++) {

					try {
						// 取得咨询列表中该条咨询的id
						String consult_id = MyConsultationList.getInstance()
								.getConsultList().get(i)
								.getV_consult_id();
						String cid = obj.getString("cId");
						if (consult_id.equals(cid)) {
							pos = i;
							breakend = true;
							break;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// With no match (pos stays -1), no reply is added and no refresh is broadcast.
				if (breakend) {
					List<ReplyBean> listr = MyConsultationList.getInstance()
							.getConsultList().get(pos).getReplylist();

					ReplyBean replyBean = new ReplyBean();
					if (instanceMsg instanceof IMTextMsg) {
						IMTextMsg itm = (IMTextMsg) instanceMsg;
						try {

							// An end request is shown as a fixed notice instead of the message
							// text and marked with re_end "1".
							if (obj.has("re_end")
									&& "YES"
											.equalsIgnoreCase(obj
													.getString("re_end"))) {
								replyBean.setRe_end("1");
								replyBean.setContent("您已经发出咨询结束请求，等待对方处理");
							} else {
								replyBean.setRe_end("0");
								replyBean.setContent(itm.getMessage());
							}
							replyBean.setD_create_date(TimeUtil.getDateTime());
							try {

								replyBean.setV_consult_id(obj.getString("cId")
										+ "");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// Text replies get reply type "2"; the reply way below falls back to
							// "1" when no type is given.
							replyBean
									.setI_reply_type("2");

							if (replyBean.getV_repler_id() != null) {
								int beforrepler_id = Integer
										.parseInt(replyBean.getV_repler_id()) + 1;
								replyBean.setV_repler_id("" + beforrepler_id);
							} else {
								replyBean.setV_repler_id("" + 0);
							}

							if (obj.has("sh") && obj.getString("sh") != null) {
								replyBean.setDesc1(obj.getString("sh"));
							}
							if (obj.has("sp") && obj.getString("sp") != null) {
								replyBean.setDesc2(obj.getString("sp"));
							}
							if (obj.has("sn") && obj.getString("sn") != null) {
								replyBean.setName(obj.getString("sn"));
							}
							if (obj.has("im") && obj.getString("im") != null) {
								replyBean.setImage(obj.getString("im"));
							}

							if (obj.has("oId") && obj.getString("oId") != null) {
								replyBean.setObject_id(obj.getString("oId"));
							}

							if (obj.has("type") && obj.getString("type") != null
									&& !"".equals(obj.getString("type"))) {
								replyBean.setI_reply_way(obj.getString("type"));
							} else {
								replyBean.setI_reply_way("1");
							}

							replyBean.setI_audit_status("1");

							// Appended to the list the consultation screen shows.
							listr.add(replyBean);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else if (instanceMsg instanceof IMAttachedMsg) {
						IMAttachedMsg iam = (IMAttachedMsg) instanceMsg;
						replyBean.setV_file(iam.getFileUrl());
						replyBean.setD_create_date(TimeUtil.getDateTime());
						try {

							replyBean
									.setV_consult_id(obj.getString("cId") + "");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (replyBean.getV_repler_id() != null) {
							int beforrepler_id = Integer.parseInt(replyBean
									.getV_repler_id()) + 1;
							replyBean.setV_repler_id("" + beforrepler_id);
						} else {
							replyBean.setV_repler_id("" + 0);
						}

						// Voice attachments get way and type "2" with a voice label; anything else
						// is shown as an image with way and type "1".
						if ("amr".equals(iam.getExt())) {
							replyBean.setI_reply_way("2");
							replyBean
									.setI_reply_type("2");
							replyBean.setContent("语音消息");
						} else {
							replyBean
									.setI_reply_type("1");
							replyBean.setI_reply_way("1");
							replyBean.setContent("图片");

						}

						replyBean.setI_audit_status("1");
						replyBean.setRe_end("0");
						listr.add(replyBean);
					}

					// 发送广播刷新咨询列表
					Intent intent = new Intent();
					// Consultation screens listen for this action to redraw after the list
					// changed.
					intent.setAction("action.refreshConsult");
					MyApplication.getInstance().sendBroadcast(intent);
				}

			}
		}
	}

	public void setCurrentPlayHandler(Handler handler) {
		this.currentPlayHandler = handler;
	}

	public Device getCCPDevice() {
		return device;
	}

	/**
	 * Starts one attachment download unless the same local file is already being fetched. The
	 * optional Handler later gets a Message from onDownloadAttached. Requires the Device to exist
	 * and the message to have a file path.
	 */
	public void addDownloadMessage(ChatInfoBean message, boolean chuncked,
			Handler downloadHandler) {
		String fileName;
		// Index must be above 0, so a "fileName=" at the very start falls back to the last path
		// segment. Example: ".../get?fileName=abc.amr" gives "abc.amr"; ".../files/xyz.amr" gives
		// "xyz.amr".
		int index = message.getFilePath().indexOf("fileName=");
		if (index > 0) {
			fileName = message.getFilePath().substring(index + 9,
					message.getFilePath().length());
		} else {
			fileName = message.getFilePath().substring(
					message.getFilePath().lastIndexOf("/") + 1);
		}
		// Keeping only the last name component means the file lands directly in the voice store.
		fileName = new File(fileName).getName();
		// Empty, "." or ".." names do not name a file, so nothing is downloaded.
		if (fileName.length() == 0 || ".".equals(fileName)
				|| "..".equals(fileName)) {
			return;
		}
		String localPath = new File(
				MyApplication.getInstance().getVoiceStore(), fileName)
				.getAbsolutePath();
		// The local path is the key onDownloadAttached receives back, so the handler and msgId
		// lookups there depend on it matching.
		if (currentDownloadMessages.get(localPath) == null) {
			currentDownloadMessages.put(localPath, message.getMsgId());
			if (downloadHandler != null) {
				handlers.put(localPath, downloadHandler);
			}
			ArrayList<DownloadInfo> diList = new ArrayList<DownloadInfo>();
			diList.add(new DownloadInfo(message.getFilePath(), localPath,
					chuncked));
			// The download runs in the SDK; its result comes later through onDownloadAttached.
			this.device.downloadAttached(diList);
		}
	}

	/**
	 * One player shared by every call of playNotifycationMusic, so a new sound cuts off the one
	 * playing.
	 */
	static MediaPlayer mediaPlayer = null;

	public static void playNotifycationMusic(Context context, String voicePath)
			throws IOException {
		// 通过AssetManager类获得AssetFileDescriptor对象，用于读写文件
		AssetFileDescriptor fileDescriptor = context.getAssets().openFd(
				voicePath);
		// Plays an asset file once. The descriptor is opened first, so a missing asset throws
		// IOException before the player is touched.
		if (mediaPlayer == null)
			mediaPlayer = new MediaPlayer();

		// A playing player is stopped and then reset to the idle state, which setDataSource
		// requires.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.reset();
		try {
			mediaPlayer
					.setDataSource(fileDescriptor.getFileDescriptor(),
							fileDescriptor.getStartOffset(),
							fileDescriptor.getLength());
		} finally {
			// The descriptor can be closed once the player holds the data source.
			fileDescriptor.close();
		}
		// Synchronous prepare; for a short asset this blocks the caller only briefly.
		mediaPlayer.prepare();
		mediaPlayer.setLooping(false);
		mediaPlayer.start();

	}

	@Override
	public void onDownloadAttached(CloopenReason reason, String filename) {
		// filename is the local path given in addDownloadMessage, the key of both maps.
		Handler handler = handlers.get(filename);
		Message msg = null;
		if (handler != null)
			msg = Message.obtain(handler);
		// msgid can be null if the download was not started by addDownloadMessage; the bundle then
		// carries null.
		String msgid = currentDownloadMessages.get(filename);
		Bundle b = new Bundle();
		b.putString("msgid", msgid);
		try {
			// On success every stored message with this msgId gets the local path, so screens can
			// play it from disk.
			if (!reason.isError()) {
				ContentValues values = new ContentValues();
				values.put("filePath", filename);
				DataSupport.updateAll(ChatInfoBean.class, values, "msgId=?",
						msgid);
				b.putString("filePath", filename);
				if (msg != null) {
					msg.what = WHAT_ON_DOWNLOAD_ATTACHMENT_SUCCESS;
				}
			} else {
				// These two SDK reason codes are reported as a missing file; any other error is a
				// general failure.
				if (reason.getReasonCode() == 170016
						|| reason.getReasonCode() == 170017) {
					if (msg != null) {
						msg.what = WHAT_ON_DOWNLOAD_ATTACHMENT_NOT_EXISTS;
					}
				} else {
					if (msg != null) {
						msg.what = WHAT_ON_DOWNLOAD_ATTACHMENT_FAIL;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block always clears the in-flight entry, so the same file can be
			// requested again after a failure.
			if (msg != null) {
				msg.setData(b);
				msg.sendToTarget();
				handlers.remove(filename);
			}
			currentDownloadMessages.remove(filename);

		}

	}

	@Override
	public void onFinishedPlaying() {
		// Relies on setCurrentPlayHandler having been called.
		currentPlayHandler.sendEmptyMessage(WHAT_ON_VOICE_PLAYING_FINISHED);
	}

	@Override
	public void onRecordingTimeOut(long duration) {
	}

	@Override
	public void onRecordingAmplitude(double amplitude) {
		// Forwards recording loudness so the chat screen can show a level meter.
		if (this.chatResponder != null) {
			this.chatResponder.onRecordingAmplitude(amplitude);
		}
	}

	@Override
	public void onSendInstanceMessage(CloopenReason reason, InstanceMsg data) {
		// Only logs the send result; callers learn about delivery through their own paths.
		System.out.println(reason.statusCode + "," + reason.statusMsg + ","
				+ reason.getMessage());
	}

	@Override
	public void onConfirmIntanceMessage(CloopenReason reason) {
	}

	@Override
	public void onCallAlerting(String callId) {
	}

	@Override
	public void onCallAnswered(String callId) {
		// The VoIP callbacks that are handled only forward to the call screen when one is
		// registered; the others are ignored.
		if (this.voipResponder != null) {
			this.voipResponder.onCallAnswered(callId);
		}
	}

	@Override
	@Deprecated
	public void onCallMediaInitFailed(String callId, int reason) {
	}

	@Override
	public void onCallMediaInitFailed(String callId, Device.CallType callType) {
	}

	@Override
	@Deprecated
	public void onCallMediaUpdateRequest(String callId, int request) {
	}

	@Override
	@Deprecated
	public void onCallMediaUpdateResponse(String callId, int response) {
	}

	@Override
	public void onCallPaused(String callId) {
	}

	@Override
	public void onCallPausedByRemote(String callId) {
	}

	@Override
	public void onCallProceeding(String callId) {
		if (this.voipResponder != null) {
			this.voipResponder.onCallProceeding(callId);
		}
	}

	@Override
	public void onCallReleased(String callId) {
		if (this.voipResponder != null) {
			this.voipResponder.onCallReleased(callId);
		}
	}

	@Override
	public void onCallTransfered(String callId, String destination) {
	}

	@Override
	@Deprecated
	public void onCallVideoRatioChanged(String callId, String resolution) {
	}

	@Override
	public void onCallVideoRatioChanged(String callId, int width, int height) {
	}

	@Override
	public void onCallback(int status, String self, String destination) {
	}

	@Override
	public void onMakeCallFailed(String callId, DeviceListener.Reason reason) {
		if (this.voipResponder != null) {
			this.voipResponder.onMakeCallFailed(callId, reason);
		}
	}

	@Override
	public void onSwitchCallMediaTypeRequest(String callId, Device.CallType callType) {
	}

	@Override
	public void onSwitchCallMediaTypeResponse(String callId, Device.CallType callType) {
	}

	@Override
	public void onTransferStateSucceed(String callId, boolean result) {
	}

	@Override
	public void onInterphoneState(CloopenReason reason, String confNo) {
	}

	@Override
	public void onControlMicState(CloopenReason reason, String speaker) {
	}

	@Override
	public void onReleaseMicState(CloopenReason reason) {
	}

	@Override
	public void onInterphoneMembers(CloopenReason reason,
			List<InterphoneMember> members) {
	}

	@Override
	public void onReceiveInterphoneMsg(InterphoneMsg msg) {
	}

	@Override
	public void onInitialized() {
		// Device creation waits for SDK init, since createDevice needs an initialised SDK.
		initCCPDevice();
	}

	@Override
	public void onError(Exception exception) {
		// Shuts down the SDK but keeps the singleton, so getInstance keeps returning this instance
		// without re-initialising.
		CCPCall.shutdown();
	}

	public ChatProtocal getChatResponder() {
		return chatResponder;
	}

	public void setChatResponder(ChatProtocal chatResponder) {
		this.chatResponder = chatResponder;
	}

	public VoipCallProtocal getVoipResponder() {
		return voipResponder;
	}

	public void setVoipResponder(VoipCallProtocal voipResponder) {
		this.voipResponder = voipResponder;
	}

	/**
	 * 获得sdk版本号
	 * 
	 * @return
	 */
	public int getSDKVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * 获得Vendor
	 * 
	 * @return
	 */
	public static String getVendor() {
		return android.os.Build.BRAND;
	}

	/**
	 * 获得Model
	 * 
	 * @return
	 */
	public static String getDevice() {
		return android.os.Build.MODEL;
	}

	/**
	 * 获得设备操作系统版本号
	 * 
	 * @return
	 */
	public static String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获得应用版本名称
	 * 
	 * @return
	 */
	public String getVersion() {
		String version = "0.0.0";
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获得应用版本号
	 * 
	 * @return
	 */
	public int getVersionCode() {
		int code = 1;
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			code = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * 获取IMEI号或者 mac地址
	 * 
	 * @return
	 */
	public String getDevicNO() {
		// Prefers the telephony device id, then the Wi-Fi MAC, and falls back to a single space so
		// the user-agent field is never empty.
		return !TextUtils.isEmpty(getDeviceId()) ? getDeviceId()
				: !TextUtils.isEmpty(getMacAddress()) ? getMacAddress() : " ";
	}

	/**
	 * 获取IMEI号
	 * 
	 * @return
	 */
	public String getDeviceId() {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// May be null when the service is absent; the caller then tries the MAC.
		return telephonyManager != null ? telephonyManager.getDeviceId() : null;
	}

	/**
	 * 获得mac地址
	 * 
	 * @return
	 */
	public String getMacAddress() {
		WifiManager wifiMan = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiMan != null) {
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			// Null when Wi-Fi gives no connection info or no MAC.
			if (wifiInf != null && wifiInf.getMacAddress() != null) {
				return wifiInf.getMacAddress();
			} else {
				return null;
			}
		} else
			return null;
	}

	/**
	 * 判断外置存储卡是否有效
	 * 
	 * @return
	 */
	public static boolean isExistExternalStore() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 播放时间时间格式转换
	 * 
	 * @param durationValue
	 *            秒s数
	 * @return eg: 4390 -> 01:13:10
	 */
	public static String getCallDurationShow(long durationValue) {
		String duration = "";
		// Under one minute the result is always "00:ss", e.g. 32 gives "00:32" and 7 gives
		// "00:07".
		if (durationValue / 60 == 0) { // 00:32
			String temp = "";
			if (durationValue < 10) {
				temp = "0" + durationValue;
			} else {
				temp = "" + durationValue;
			}
			duration += "00:" + temp;
		} else {
			String temp = "";
			String temp1 = "00";

			// Under ten minutes the minutes are zero-padded: 210 gives "03" then ":30", so
			// "03:30".
			if (durationValue / 60 < 10) { // 03:30
				temp += "0" + durationValue / 60;
			} else if (durationValue / 60 > 59) { // >59
				// From 60 minutes up hours are added: 4390 gives hours 4390/3600 = 1 ("01") and
				// minutes 73 % 60 = 13, then seconds 10, so "01:13:10".
				if (durationValue / 3600 < 10) {
					temp1 = "0" + durationValue / 3600;
				} else {
					temp1 = (durationValue / 3600) + "";
				}
				if ((durationValue / 60) % 60 < 10) {
					temp = "0" + (durationValue / 60) % 60;
				} else {
					temp = ((durationValue / 60) % 60) + "";
				}
			} else {
				temp += (durationValue / 60) + "";
			}

			// Seconds are always two digits, e.g. 900 gives "15:00".
			if (durationValue % 60 < 10) { // 30s
				temp += ":0" + durationValue % 60;
			} else {
				temp += ":" + (durationValue % 60);
			}

			// temp1 stays "00" below an hour, so the hour field appears only from 3600 s on.
			if (temp1.equals("00")) {
				duration += temp;
			} else {
				duration += temp1 + ":" + temp;
			}
		}
		return duration;
	}

	public static ArrayList<String> removeString(List<String> list, String obj) {
		// Returns a new list without any entry equal to obj; the input list is left as is. Null
		// list or obj gives null.
		if (list == null || obj == null)
			return null;
		ArrayList<String> newArr = new ArrayList<String>();
		for (String string : list) {
			if (!obj.equals(string)) {
				newArr.add(string);
			}
		}
		return newArr;
	}

	public static void clearActivityTask(Context context) {
		// Relaunches the app's start activity with CLEAR_TOP and then finishes the caller; context
		// must be an Activity for the cast to work.
		Intent i = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
		((Activity) context).finish();
	}

	/**
	 * 获取外置存储根目录
	 * 
	 * @return
	 */
	public static String getExternalStorePath() {
		// Null when external storage is not mounted.
		return isExistExternalStore() ? Environment
				.getExternalStorageDirectory().getAbsolutePath() : null;
	}

	public static String getDateCreate() {
		// A new formatter per call, so this method can be used from any thread.
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		return dateformat.format(date);
	}

	public static Device.AudioMode getAudioMode(Device.AudioType audioType, int value) {
		// Maps a stored integer setting to the SDK mode for the given audio type. AGC and echo
		// take 0 to 4, noise suppression 0 to 6.
		switch (audioType) {
		case AUDIO_AGC:
			if (value == 0) {
				return Device.AudioMode.kAgcUnchanged;
			} else if (value == 1) {
				return Device.AudioMode.kAgcDefault;
			} else if (value == 2) {
				return Device.AudioMode.kAgcAdaptiveAnalog;
			} else if (value == 3) {
				return Device.AudioMode.kAgcAdaptiveDigital;
			} else if (value == 4) {
				return Device.AudioMode.kAgcFixedDigital;
			}
			break;
		case AUDIO_EC:
			if (value == 0) {
				return Device.AudioMode.kEcUnchanged;
			} else if (value == 1) {
				return Device.AudioMode.kEcDefault;
			} else if (value == 2) {
				return Device.AudioMode.kEcConference;
			} else if (value == 3) {
				return Device.AudioMode.kEcAec;
			} else if (value == 4) {
				return Device.AudioMode.kEcAecm;
			}
			break;
		case AUDIO_NS:
			if (value == 0) {
				return Device.AudioMode.kNsUnchanged;
			} else if (value == 1) {
				return Device.AudioMode.kNsDefault;
			} else if (value == 2) {
				return Device.AudioMode.kNsConference;
			} else if (value == 3) {
				return Device.AudioMode.kNsLowSuppression;
			} else if (value == 4) {
				return Device.AudioMode.kNsModerateSuppression;
			} else if (value == 5) {
				return Device.AudioMode.kNsHighSuppression;
			} else if (value == 6) {
				return Device.AudioMode.kNsVeryHighSuppression;
			}
			break;
		default:
			break;
		}

		// Any value or type outside the tables ends here, so e.g. an echo value of 9 returns an
		// AGC default mode.
		return Device.AudioMode.kAgcDefault;
	}

	/**
	 * Shared SimpleDateFormat instances are not thread-safe, so concurrent use can garble output.
	 */
	public static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat sequenceFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	/**
	 * Shared generator for nextInt and nextHexString, including the HOLDPLACE value set during
	 * class initialisation.
	 */
	private static final Random sRandom = new Random();
	/**
	 * This is computed once during class initialisation, after sRandom above has been assigned.
	 */
	public static final String HOLDPLACE = nextHexString(49);

	/**
	 * Counter appended to every sequence id; it increments once per getSequenceFormat call and is
	 * not reset.
	 */
	public static int K = 1;

	/**
	 * Builds "yyyyMMddHHmmss$K%HOLDPLACE@t": the time formatted, the running counter, the fixed
	 * 49-char random block and the raw millis.
	 */
	public static String getSequenceFormat(long t) {
		Date d = new Date(t);
		String date = sequenceFormat.format(d);
		StringBuilder shortMessageId = new StringBuilder(date).append("$")
				.append(K++).append("%").append(HOLDPLACE).append("@")
				.append(t);

		return shortMessageId.toString();
	}

	public static String nextHexString(int len) {
		byte[] buff = new byte[len];
		for (int i = 0; i < len; i++) {
			int n = nextInt(16);
			// Maps 0 to 9 to '0' to '9' (48 + n) and 10 to 15 to 'a' to 'f' (87 + n), e.g. n = 11
			// gives 98, 'b'.
			buff[i] = (byte) ((n < 10) ? (n + 48) : (n + 87));
		}
		return new String(buff);
	}

	public static int nextInt(int n) {
		// Result lies in 0 to n-1 for the values the abs of nextInt() can take.
		return Math.abs(sRandom.nextInt()) % n;
	}

	/**
	 * 网络监听
	 * 
	 * @param context
	 * @param mHandler
	 */
	public static void networkMonitor(Context context, final Handler mHandler) {
		final UDPSocketUtil mSocketLayer = new UDPSocketUtil();
		mSocketLayer
				.setonSocketLayerListener(new UDPSocketUtil.onSocketLayerListener() {
					@Override
					public void onSocketLayerComplete() {
						// Integer percent lost: 10 sent and 6 received gives 100*4/10 = 40; with
						// nothing sent it is 0.
						int lossRate = (mSocketLayer.getSendPacketCount() == 0) ? 0
								: 100
										* (mSocketLayer.getSendPacketCount() - mSocketLayer
												.getRecePacketCount())
										/ (mSocketLayer.getSendPacketCount());
						// From 30% loss on, the handler gets message 1; lower loss sends nothing.
						if (lossRate >= 30) {
							mHandler.sendEmptyMessage(1);
						}
					}
				});
		mSocketLayer.start();
	}

	public static boolean hasFullSize(String inStr) {
		// True when the default-charset byte count differs from the char count, i.e. the string
		// holds any multi-byte character; plain ASCII gives false.
		if (inStr.getBytes().length != inStr.length()) {
			return true;
		}
		return false;
	}

	/**
	 * These paths are evaluated once when the class loads, from the storage state at that moment.
	 */
	public static final String TACK_PIC_PATH = getExternalStorePath() + "/"
			+ APP_NAME + "/.chatTemp";
	public static final String TACK_VIDEO_PATH = getExternalStorePath() + "/"
			+ APP_NAME + "/.videoTemp";

	/**
	 * 创建压缩图像保存路径
	 * 
	 * @return
	 */
	public static File TackPicFilePath() {
		// The name comes from createCCPFileName, so two calls in the same second give the same
		// file.
		File file = new File(TACK_PIC_PATH, createCCPFileName() + ".jpg");
		// Returns null only if the parent folder is missing and cannot be created.
		if ((!file.getParentFile().exists())
				&& (!file.getParentFile().mkdirs()))
			file = null;

		return file;
	}

	/**
	 * 创建压缩视频保存路径
	 * 
	 * @return
	 */
	public static File TackVideoFilePath() {
		File file = new File(TACK_VIDEO_PATH, createCCPFileName() + ".mp4");
		if ((!file.getParentFile().exists())
				&& (!file.getParentFile().mkdirs()))
			file = null;

		return file;
	}

	/**
	 * 像素转换
	 * 
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 10.3 dp at density 2.0 gives 21.1, so 21.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Cached screen density; -1 means not read yet.
	 */
	private static float density = -1.0F;

	public static float getDensity(Context context) {
		if (context == null)
			context = MyApplication.getInstance()
					.getApplicationContext();
		// Read once and reused, so density changes at run time are not picked up.
		if (density < 0.0F)
			density = context.getResources().getDisplayMetrics().density;
		return density;
	}

	public static int round(Context context, int value) {
		// Converts pixels to dp: 30 px at density 3.0 gives 10.
		return Math.round(value / getDensity(context));
	}

	public static int fromDPToPix(Context context, int dp) {
		return Math.round(getDensity(context) * dp);
	}

	/**
	 * 功能防止快速多次点击
	 * 
	 * @return
	 */
	public static boolean isInvalidClick() {

		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Rejects clicks within 1000 ms of the last accepted one; a zero or negative gap, e.g.
		// after a clock change, counts as valid.
		if (0 < timeD && timeD < 1000) {
			return true;

		}
		// Only accepted clicks move the window, so rapid taps stay blocked until a second after
		// the first.
		lastClickTime = time;
		return false;
	}

	/**
	 * 
	 * @param filePath
	 *            ,需要删除的文图片介质得全路径名
	 */
	public static boolean delFile(String filePath) {
		File file = new File(filePath);
		// A missing file counts as deleted; otherwise the result of delete is returned.
		if (!file.exists()) {
			return true;
		} else {
			boolean rslt = file.delete();
			return rslt;
		}
	}

	/**
	 * 删除文件夹以及目录下的文件
	 * 
	 * @param folderPath
	 *            被删除目录的文件路径
	 */
	public static void delFolder(String folderPath) {
		try {
			// The folder must be empty before File.delete can remove it, hence contents first.
			delAllFile(folderPath); // 删除完里面所有内容
			String filePath = folderPath;
			filePath = filePath.toString();
			java.io.File myFilePath = new java.io.File(filePath);
			// The result of this delete is ignored.
			myFilePath.delete(); // 删除空文件夹
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除指定文件夹下所有文件
	 * 
	 * @param path
	 *            文件夹完整绝对路径
	 */
	public static boolean delAllFile(String path) {
		// Returns false for a missing path or a plain file, and true only when at least one
		// subfolder was found; plain files are deleted without affecting the result.
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		// Children are built with the separator added only when the path lacks one.
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			// Files are deleted directly, subfolders recursively through delFolder.
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
				flag = true;
				delFolder(path + "/" + tempList[i]);// 再删除空文件夹
			}
		}
		return flag;
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 */
	public static int getMetricsDensity(Context context, float height) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(displayMetrics);
		// Scales by dpi over the 160 dpi baseline: 10 at 480 dpi gives 30.
		return Math.round(displayMetrics.densityDpi * height / 160.0F);
	}

	/**
	 * 生成文件名称
	 * 
	 * @return
	 */
	public static String createCCPFileName() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int y = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so the month part runs 0 to 11; no field is zero-padded.
		int m = c.get(Calendar.MONTH);
		int d = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		// Names are unique only to the second, e.g. "y-m-d-h-min-s" with single-digit parts
		// unpadded.
		return new StringBuilder().append(y).append("-").append(m).append("-")
				.append(d).append("-").append(hour).append("-").append(minute)
				.append("-").append(second).toString();

	}

	/**
	 * 截取指定字段
	 * 
	 * @param text
	 * @param index
	 * @return
	 */
	public static String interceptStringOfIndex(String text, int index) {
		if (!TextUtils.isEmpty(text)) {
			// Keeps the last index characters: "13812345678" with 4 gives "5678"; shorter, empty
			// or null text is returned as is.
			if (text.length() > index) {
				text = text.substring(text.length() - index, text.length());
			}
		}
		return text;
	}

	public static BitmapDrawable getImageDrawable(String path)
			throws IOException {
		File file = new File(path);
		// Reads the whole file into memory and decodes it; returns null when the file is missing.
		if (file.exists()) {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] bt = new byte[1024];
			InputStream in = new FileInputStream(file);
			try {
				int readLength = in.read(bt);
				while (readLength != -1) {
					outStream.write(bt, 0, readLength);
					readLength = in.read(bt);
				}
			} finally {
				in.close();
			}
			byte[] data = outStream.toByteArray();
			// decodeByteArray returns null for data it cannot decode.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);// 生成位图
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			return bd;
		}
		return null;
	}

	/*
	 * length=生成位数 type=0 混合生成 type=1 生成字母 type=2 生成数字
	 */
	public static String getCharAndNumr(int length, int type) {
		String val = "";
		Random random = new Random();
		// 参数length，表示生成几位随机数
		for (int i = 0; i < length; i++) {

			// Each position first picks letter or digit at random; types 1 and 2 then override
			// that choice, and any other type stays mixed.
			String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
			// 0表示字符串，1表示数字
			if (type == 1) {
				charOrNum = "char";
			} else if (type == 2) {
				charOrNum = "num";
			}
			// 输出字符串
			if ("char".equalsIgnoreCase(charOrNum)) {
				// 只生成小写字母
				int choice = 97;

				// 97 is 'a', so this adds one lowercase letter 'a' to 'z'.
				val += (char) (choice + random.nextInt(26));
			} else if ("num".equalsIgnoreCase(charOrNum)) {
				val += String.valueOf(random.nextInt(10));
			}
		}
		return val;
	}

	/**
	 * Not final, so callers can point call recordings elsewhere before calling
	 * createCallRecordFilePath.
	 */
	public static String CALLS_RECORD_TEMP_PATH = getExternalStorePath()
			+ "/"
			+ APP_NAME
			+ "/callsRecordTemp";

	/**
	 * 创建录音文件路径
	 * 
	 * @return
	 */
	public static File createCallRecordFilePath(String fileName, String ext) {
		File file = new File(CALLS_RECORD_TEMP_PATH, fileName + "." + ext);
		// As with the other path helpers, null is returned only when the folder cannot be created.
		if ((!file.getParentFile().exists())
				&& (!file.getParentFile().mkdirs()))
			file = null;

		return file;
	}

	/**
	 * 以下为使用视频
	 */
	/**
	 * 选取最佳索引
	 */
	public static int comportCapbilityIndex(CameraCapbility[] caps) {
		int i = 0;
		if (caps != null) {
			// Pixel counts are stored by each capability's own index; caps whose index is out of
			// range are skipped.
			int[] pixel = new int[caps.length];
			int[] sortedPixel = new int[caps.length];
			for (CameraCapbility cap : caps) {
				if (cap.index < pixel.length) {
					pixel[cap.index] = cap.width * cap.height;
				}
			}
			System.arraycopy(pixel, 0, sortedPixel, 0, caps.length);
			Arrays.sort(sortedPixel);
			// 优先选择 640x480 的分辨率
			for (int m = 0; m < caps.length; m++) {
				// 307200 is 640 x 480 pixels; the first index with that area wins.
				if (pixel[m] == 307200) {
					return m;
				}
			}
			// Without a 640x480 entry the last index is chosen; null caps give 0.
			i = caps.length - 1;
		}
		return i;
	}

	/**
	 * 移除phone中前面的86或者+86
	 * 
	 * @param phone
	 * @return
	 */
	public static String remove86(String phone) {
		if (!TextUtils.isEmpty(phone)) {
			String result = phone;
			// "86" is checked first: "8613800000000" gives "13800000000", and "+86..." reaches the
			// second branch.
			if (phone.startsWith("86")) {
				result = phone.substring(2);
			} else if (phone.startsWith("+86")) {
				result = phone.substring(3);
			}
			return result;
		} else {
			return phone;
		}
	}
}
