package com.brivovo.renlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.consult.MyConsultationList;
import com.brivovo.renlevel.consult.OnlineChat;
import com.brivovo.renlevel.database.ChatInfoBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.util.CCPUtil;
import com.google.gson.JsonObject;
import com.hisun.phone.core.voice.CCPCall;
import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.DeviceListener;
import com.hisun.phone.core.voice.listener.OnIMListener;
import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.renlevel.httpbuyactivity.LoginHttp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

	/**
	 * Runs once for the class, so every test shares one stub server and sees rows left by earlier
	 * tests; each test uses its own phone number to keep its rows apart.
	 */
	@BeforeClass
	public static void server() throws Exception {
		AppDriver.startServer();
	}

	/** A user of its own, logged in in the app, its Device logged in to the IM stand-in (via cfg). */
	private static String logIn(String phone) {
		// The user id returned here is the server-side v_userid that later queries on the consult
		// table filter by.
		String id = AppDriver.logIn(phone, "v_name", "用户" + phone);
		AppDriver.connect();
		// Dropping the current IM connection first means the ONLINE check below only passes once
		// getCCPCfg has logged the device in again for this phone's user.
		CCPUtil.getInstance().disconnectCCP();
		AppDriver.settle(200);
		new LoginHttp(RuntimeEnvironment.application).getCCPCfg();
		AppDriver.settle(1500);
		// Fails the test early if the IM login did not finish within the settle time, rather than
		// letting a later message assertion fail for an unclear reason.
		assertEquals(Device.State.ONLINE, CCPUtil.getInstance().getCCPDevice().isOnline());
		return id;
	}

	/** The doctor's (or agent's) side: a second Device logged in with that VoIP account. */
	static class Side implements DeviceListener, OnIMListener {
		/**
		 * Every instance message this device receives is appended in arrival order, so the newest
		 * one is always at the end.
		 */
		final List<InstanceMsg> got = new ArrayList<InstanceMsg>();
		final Device device;

		/**
		 * Logs in with the given VoIP account, a fixed password and the same server address and
		 * port the app reads from CacheUtil. The class is registered both as the device listener
		 * and as the IM listener, so incoming messages reach onReceiveInstanceMessage.
		 */
		Side(String voip) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ccp_key_sid", voip);
			params.put("ccp_key_pwd", "pw");
			params.put("ccp_key_ip", CacheUtil.ronglianServer);
			params.put("ccp_key_port", CacheUtil.ronglianPort);
			device = CCPCall.createDevice(this, params);
			device.setOnIMListener(this);
		}

		/**
		 * Sends text to the logged-in user's VoIP account, so CacheUtil.user must be set. The user
		 * data is a JSON object with cId, name and usericon. extra is pasted in raw before the
		 * closing brace, so it must be empty or start with a comma: for example, extra
		 * ",\"re_end\":\"YES\"" gives {"cId":"…","name":"…","usericon":"","re_end":"YES"}.
		 */
		void say(String text, String cId, String extra) {
			device.sendInstanceMessage(CacheUtil.user.getV_rl_voip(), text, null,
					"{\"cId\":\"" + cId + "\",\"name\":\"张建国\",\"usericon\":\"\"" + extra + "}");
			AppDriver.settle(500);
		}

		/**
		 * Needs at least one received message, and the newest must be a text message. An empty
		 * list throws IndexOutOfBoundsException, and an attachment as the last message throws
		 * ClassCastException.
		 */
		String lastText() {
			return ((IMTextMsg) got.get(got.size() - 1)).getMessage();
		}

		public void onReceiveEvents(CCPEvents events) {}
		public void onFirewallPolicyEnabled() {}
		public void onDisconnect(Reason reason) {}
		public void onConnected() {}
		/**
		 * The only callback that does anything; all the others are empty, so connection and send
		 * results are never checked here.
		 */
		public void onReceiveInstanceMessage(InstanceMsg msg) { got.add(msg); }
		public void onDownloadAttached(CloopenReason reason, String localPath) {}
		public void onFinishedPlaying() {}
		public void onRecordingTimeOut(long duration) {}
		public void onRecordingAmplitude(double amplitude) {}
		public void onSendInstanceMessage(CloopenReason reason, InstanceMsg msg) {}
		public void onConfirmIntanceMessage(CloopenReason reason) {}
	}

	/** A consultation of the user with doctor 1, as the back office makes it (way "1" text, "3" phone); its id. */
	private static String consult(String user, String way, String isFriend, String content) {
		// Writes the row straight into the stub's state, bypassing the app. The screens under test
		// then find it as if it already existed. The status is "1" and the creation time is the
		// stub's current time.
		JsonObject c = new JsonObject();
		c.addProperty("v_userid", user);
		c.addProperty("v_doctor_id", "1");
		c.addProperty("i_consult_way", way);
		c.addProperty("v_content", content);
		c.addProperty("i_status", "1");
		c.addProperty("is_friend", isFriend);
		c.addProperty("d_create_time", String.valueOf(State.now()));
		// The id is read back from the inserted row, because insert assigns the v_consult_id key.
		return State.str(AppDriver.state().insert("consult", "v_consult_id", c), "v_consult_id");
	}

	/**
	 * A bean matching the server's doctor 1. Its VoIP account is the one the Side in the chat
	 * tests logs in with, so messages from the chat reach that Side.
	 */
	private static DoctorBean doctor1() {
		DoctorBean d = new DoctorBean();
		d.setV_real_name("张建国");
		d.setV_rl_voip("80010001");
		return d;
	}

	/** Fills GraphicConsulting's form and sends it; the chat screen it leads to (through MainActivity). */
	private static Activity askDoctor1(String question, String age) {
		Intent intent = new Intent();
		intent.putExtra("v_doctor_id", 1);
		intent.putExtra("doctorBean", doctor1());
		// The doctor id is passed as an int extra, next to the bean.
		GraphicConsulting form = AppDriver.launch(GraphicConsulting.class, intent);
		((EditText) form.findViewById(R.id.g_context)).setText(question);
		((EditText) form.findViewById(R.id.userage)).setText(age);
		form.findViewById(R.id.bnt_go).performClick();
		AppDriver.settle(1500);
		// follow returns null when the form started no activity, as when the age is empty. The
		// null is passed on so the caller can assert on it.
		Activity main = AppDriver.follow(form);
		if (main == null) {
			return null;
		}
		// A successful send goes through MainActivity first; following it a second time gives the
		// chat screen.
		assertTrue(main instanceof MainActivity);
		return AppDriver.follow(main);
	}

	@Test
	public void aTextConsultationOpensTheChatWithTheQuestion() {
		String id = logIn("13800080001");
		Activity chat = askDoctor1("最近总是头晕", "45");
		assertTrue(chat instanceof OnlineChat);
		// The full list of texts is the failure message, so a miss shows what the screen held.
		assertTrue(AppDriver.texts(chat).toString(), AppDriver.texts(chat).contains("张建国"));
		assertTrue(AppDriver.texts(chat).toString().contains("最近总是头晕"));
		// get(0) is this user's only consultation. The count check at the end proves the second,
		// incomplete form added none.
		JsonObject c = AppDriver.state().where("consult", "v_userid", id).get(0);
		assertEquals("1", State.str(c, "v_doctor_id"));
		assertEquals("45", State.str(c, "patient_age"));

		// without an age the form stops before the server
		assertEquals(null, askDoctor1("还有心慌", ""));
		assertEquals(1, AppDriver.state().where("consult", "v_userid", id).size());
	}

	@Test
	public void chatWithTheDoctorSendsRepliesAndShowsHis() throws Exception {
		logIn("13800080002");
		Side doctor = new Side("80010001");
		Activity chat = askDoctor1("血压偏高怎么办", "60");
		// Takes the newest consult row across all users. This relies on askDoctor1 having just
		// inserted it and on nothing else writing in between.
		String cId = State.str(AppDriver.state().rows("consult").get(AppDriver.state().rows("consult").size() - 1), "v_consult_id");

		EditText input = (EditText) chat.findViewById(R.id.input_sms);
		input.setText("早上量是150/95");
		chat.findViewById(R.id.send_sms).performClick();
		AppDriver.settle(800);
		// The text reached the doctor's device over IM, and the same send also stored one reply
		// row on the server.
		assertEquals("早上量是150/95", doctor.lastText());
		assertEquals(1, AppDriver.state().where("reply", "v_consult_id", cId).size());
		assertTrue(AppDriver.texts(chat).contains("早上量是150/95"));
		// an emoji from the panel goes out as its code
		chat.findViewById(R.id.image_face).performClick();
		// The panel's first child is expected to be the emoji grid. Clicking item 0 puts its code
		// into the input, and that code is then sent like typed text.
		android.widget.GridView grid = (android.widget.GridView) ((ViewGroup) chat.findViewById(R.id.chatting_app_panel)).getChildAt(0);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		chat.findViewById(R.id.send_sms).performClick();
		AppDriver.settle(500);
		assertEquals("[微笑]", doctor.lastText());

		doctor.say("请坚持按时服药", cId, "");
		assertTrue(AppDriver.texts(chat).toString(), AppDriver.texts(chat).contains("请坚持按时服药"));
		// Incoming messages are also stored in the local LitePal database; exactly one row with
		// this content must exist, with read state 1.
		List<ChatInfoBean> saved = DataSupport.where("content=?", "请坚持按时服药").find(ChatInfoBean.class);
		assertEquals(1, saved.size());
		assertEquals(1, saved.get(0).getReadState());
		// a message of another consultation is saved but not shown here
		doctor.say("别的咨询", "999999", "");
		assertTrue(!AppDriver.texts(chat).contains("别的咨询"));

		// a picture: the picker answers with the file
		chat.findViewById(R.id.send_attachment).performClick();
		// The attachment button starts a picker for a result. Its intent is captured so the answer
		// can be sent back to the chat as if the picker had returned it.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		java.io.ByteArrayOutputStream picture = new java.io.ByteArrayOutputStream();
		// A real 8×8 JPEG is encoded so the file is a decodable image, not arbitrary bytes.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
		File jpg = write("xray.jpg", picture.toByteArray());
		// The reply carries result code 2 and a "file" extra holding the path of the JPEG written
		// to the app's cache directory.
		shadowOf(chat).receiveResult(pick, 2, new Intent().putExtra("file", jpg.getPath()));
		AppDriver.settle(800);
		assertTrue(doctor.got.get(doctor.got.size() - 1) instanceof IMAttachedMsg);
		JsonObject sent = last(AppDriver.state().where("reply", "v_consult_id", cId));
		// The reply row names an uploaded file that must exist in the stub's storage folder, so
		// the upload really happened.
		assertTrue(new File(AppDriver.state().folder, State.str(sent, "v_file")).isFile());

		// a voice message: hold the button, speak (the microphone's AMR frames), let go
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Press and release with no recording in between must be refused with the toast asserted
		// below.
		View voice = chat.findViewById(R.id.c_voice);
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals("时间太短啦！", ShadowToast.getTextOfLatestToast());
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// 6 + 32 × 10 = 326 bytes: the standard 6-byte "#!AMR\n" header followed by ten 32-byte
		// blocks, each starting with the same byte.
		byte[] amr = new byte[6 + 32 * 10];
		System.arraycopy("#!AMR\n".getBytes(), 0, amr, 0, 6);
		for (int i = 0; i < 10; i++) {
			amr[6 + 32 * i] = 0x3C;
		}
		// The path is read only after the second ACTION_DOWN, so it is the file for this
		// recording; the bytes are in place before ACTION_UP sends it.
		write(recordFile(chat), amr);
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		AppDriver.settle(800);
		// The doctor must receive an attachment whose extension is amr.
		assertEquals("amr", ((IMAttachedMsg) doctor.got.get(doctor.got.size() - 1)).getExt());
		assertEquals("2", State.str(last(AppDriver.state().where("reply", "v_consult_id", cId)), "i_reply_way"));
	}

	@Test
	public void aFriendConsultationFromTheListLoadsItsHistoryAndEndsWithAReview() throws Exception {
		String id = logIn("13800080003");
		Side doctor = new Side("80010001");
		// A friend consultation ("1") with empty content, so the only text to load is the reply
		// row inserted below.
		String cId = consult(id, "1", "1", "");
		JsonObject r = new JsonObject();
		r.addProperty("v_consult_id", cId);
		r.addProperty("v_repler_id", "d1");
		r.addProperty("i_reply_way", "1");
		r.addProperty("i_reply_type", "1");
		// Reply content is stored Base64-encoded UTF-8. Finding the plain text on screen therefore
		// shows that the chat decoded it.
		r.addProperty("v_reply_content", Base64.getEncoder().encodeToString("化验单我看过了".getBytes("UTF-8")));
		r.addProperty("d_create_date", String.valueOf(State.now()));
		r.addProperty("re_end", "0");
		AppDriver.state().insert("reply", "v_reply_id", r);

		// The list is launched with no extras; it lists the logged-in user's consultations from
		// the server.
		Activity list = AppDriver.launch(MyConsultationList.class, null);
		AppDriver.settle(1500);
		ListView rows = (ListView) list.findViewById(R.id.mListView);
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Activity chat = AppDriver.follow(list);
		AppDriver.settle(1500);
		assertTrue(AppDriver.texts(chat).toString(), AppDriver.texts(chat).contains("化验单我看过了"));

		// the doctor asks to end; the user first refuses, then agrees
		doctor.say("{\"cId\":\"" + cId + "\",\"re_end\":\"YES\",\"content\":\"问题已解答，结束本次咨询？\"}", cId, ",\"re_end\":\"YES\"");
		// Refusing comes first. clickLink compares span text with equals, so the later "同意" does
		// not match the "不同意" link.
		assertTrue(AppDriver.texts(chat).toString(), clickLink(chat, "不同意"));
		AppDriver.settle(500);
		assertEquals("不同意结束该咨询。", doctor.lastText());
		assertTrue(clickLink(chat, "同意"));
		AppDriver.settle(500);
		// Agreeing sends the doctor a message that carries the re_end flag back.
		assertTrue(doctor.lastText().contains("\"re_end\":\"YES\""));
		// After agreeing, the review panel must be visible; its input and send button are used
		// next.
		assertTrue(chat.findViewById(R.id.dating_info_comment_ll).isShown());

		((EditText) chat.findViewById(R.id.input_sms_02)).setText("回复很及时");
		chat.findViewById(R.id.send_sms_02).performClick();
		AppDriver.settle(800);
		// Submitting the review updates the consultation: i_status becomes "11", i_result becomes
		// "1", and the doctor receives the review text.
		JsonObject after = AppDriver.state().find("consult", "v_consult_id", cId);
		assertEquals("11", State.str(after, "i_status"));
		assertEquals("1", State.str(after, "i_result"));
		assertEquals("评价详情：回复很及时", doctor.lastText());
	}

	@Test
	public void leavingAReviewedConsultationTakesTheEndAndReviewRowsOutOfTheList() {
		String id = logIn("13800080008");
		Side doctor = new Side("80010001");
		String cId = consult(id, "1", "0", "胸口发闷");
		MyConsultationList list = AppDriver.launch(MyConsultationList.class, null);
		AppDriver.settle(1500);
		Activity chat = openFirst(list);
		doctor.say("{\"cId\":\"" + cId + "\",\"re_end\":\"YES\",\"content\":\"结束咨询？\"}", cId, ",\"re_end\":\"YES\"");
		// This is the list activity's own reply list, and the chat changes it too, so its size can
		// be checked after the chat's actions. It already includes the doctor's request, which is
		// sent before the size is taken.
		List<com.brivovo.renlevel.bean.ReplyBean> replies = list.getConsultList().get(0).getReplylist();
		int before = replies.size();
		assertTrue(clickLink(chat, "同意"));
		AppDriver.settle(500);
		((EditText) chat.findViewById(R.id.input_sms_02)).setText("很好");
		chat.findViewById(R.id.send_sms_02).performClick();
		AppDriver.settle(800);
		// Three rows are added after the request: the agreement at index before, then two review
		// rows, the second holding the review text.
		assertEquals("评价详情：很好", replies.get(before + 2).getV_reply_content());
		// back: the agreement and the two review rows go, the doctor's request stays
		chat.onBackPressed();
		// Going back must remove exactly those three rows and keep the request at index 0.
		assertEquals(before, replies.size());
		assertTrue(replies.get(0).getV_reply_content().contains("结束咨询？"));
	}

	@Test
	public void aVoiceConsultationCallsTheDoctor() {
		String id = logIn("13800080004");
		// The reference is not kept; this device only has to be online so the call can reach
		// doctor 2's account.
		new Side("80010002");
		Intent intent = new Intent();
		intent.putExtra("comingType", 3);
		intent.putExtra("v_doctor_id", 2);
		intent.putExtra("show_name", "李慧");
		DoctorBean d = new DoctorBean();
		d.setV_rl_voip("80010002");
		intent.putExtra("doctorBean", d);
		Activity call = AppDriver.launch(VideoConsulting.class, intent);
		AppDriver.settle(2500);
		JsonObject c = AppDriver.state().where("consult", "v_userid", id).get(0);
		assertEquals("3", State.str(c, "i_consult_way"));
		// The server row must carry a call id, which the app only has once the call was placed.
		assertTrue(State.str(c, "v_call_id").length() > 0);
		String timer = ((TextView) call.findViewById(R.id.v_state)).getText().toString();
		// The state text is the call timer; "0:0:" means under a minute has passed.
		assertTrue(timer, timer.startsWith("0:0:"));
		// Both buttons are clicked once, and both the loudspeaker and mute states are then
		// expected on.
		call.findViewById(R.id.mt_image).performClick();
		call.findViewById(R.id.mcf_image).performClick();
		assertTrue(CCPUtil.getInstance().getCCPDevice().getLoudsSpeakerStatus());
		assertTrue(CCPUtil.getInstance().getCCPDevice().getMuteStatus());
		call.findViewById(R.id.v_stop_bnt).performClick();
		assertTrue(call.isFinishing());

		// a doctor who is not logged in can't be reached
		d.setV_rl_voip("80019999");
		Activity none = AppDriver.launch(VideoConsulting.class, intent);
		AppDriver.settle(800);
		assertEquals("对方正在通话中，请稍后再拔", ((TextView) none.findViewById(R.id.v_state)).getText().toString());
	}

	@Test
	public void aVoiceConsultationWithoutALoginOpensTheLogin() {
		// With no cached user and userid 0, the call screen must finish during launch and open the
		// login screen, with no settle needed.
		CacheUtil.user = null;
		CacheUtil.userid = 0;
		Intent intent = new Intent();
		intent.putExtra("comingType", 3);
		intent.putExtra("v_doctor_id", 2);
		intent.putExtra("doctorBean", new DoctorBean());
		Activity call = AppDriver.launch(VideoConsulting.class, intent);
		assertTrue(call.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theListPagesAndCountsUnreadMessages() {
		String id = logIn("13800080005");
		Side doctor = new Side("80010001");
		String newest = null;
		// Eleven consultations, one more than the first page of ten; newest ends as the last one
		// inserted.
		for (int i = 1; i <= 11; i++) {
			newest = consult(id, "1", "0", "问题" + i);
		}
		Activity main = AppDriver.launch(MainActivity.class, null);
		doctor.say("检查结果出来了", newest, "");
		doctor.say("记得复查", newest, "");
		AppDriver.settle(500);
		TextView badge = (TextView) main.findViewById(R.id.msg_tips);
		// The two messages for the newest consultation show as an unread count of 2 on the main
		// screen.
		assertEquals("2", badge.getText().toString());
		android.app.NotificationManager nm = (android.app.NotificationManager) main.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// The notification posted with id 101 carries the replying doctor's title.
		assertEquals("张建国医生回复了您", String.valueOf(shadowOf(nm).getNotification(101).extras.getCharSequence(android.app.Notification.EXTRA_TITLE)));

		MyConsultationList list = AppDriver.launch(MyConsultationList.class, null);
		AppDriver.settle(1500);
		assertEquals(10, list.getConsultList().size());
		assertEquals(newest, list.getConsultList().get(0).getV_consult_id());
		// onFooterLoad fetches the next page, which holds the one remaining consultation.
		list.onFooterLoad(null);
		AppDriver.settle(1500);
		assertEquals(11, list.getConsultList().size());

		// a third message elsewhere; the newest consultation's chat is read: back on the main screen 1 is left
		doctor.say("另一条回复", "0", "");
		assertEquals("3", badge.getText().toString());
		ListView rows = (ListView) list.findViewById(R.id.mListView);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		AppDriver.follow(list);
		AppDriver.settle(1500);
		android.app.Instrumentation system = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
		// Pausing and resuming the main screen makes it recount. Opening the newest consultation
		// marked its two messages read, so 1 is left.
		system.callActivityOnPause(main);
		system.callActivityOnResume(main);
		AppDriver.settle(100);
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void leavingACustomerServiceChatEndsTheService() {
		String id = logIn("13800080006");
		Side agent = new Side("80020001");
		JsonObject d = new JsonObject();
		d.addProperty("v_userid", id);
		d.addProperty("v_device_sn", "SN80006");
		d.addProperty("v_device_name", "腕式血压计");
		d.addProperty("v_device_type_id", "xyy");
		// The device row is inserted directly so the request form can offer it in its device
		// spinner.
		AppDriver.state().insert("device", "v_device_id", d);
		// the user's after-sale list → 添加 → the request form
		Activity list = AppDriver.launch(MyCustomerServiceList.class, new Intent());
		AppDriver.settle(800);
		list.findViewById(R.id.address_list_add).performClick();
		Activity form = AppDriver.follow(list);
		assertTrue(form instanceof AddCustomerService);
		AppDriver.settle(1000);
		android.widget.Spinner device = (android.widget.Spinner) form.findViewById(R.id.d_select);
		assertEquals("腕式血压计", device.getAdapter().getItem(1));
		// The listener is also called directly, so the form's selection logic runs even if
		// setSelection does not dispatch it here.
		device.setSelection(1);
		device.getOnItemSelectedListener().onItemSelected(device, null, 1, 1);
		((EditText) form.findViewById(R.id.cs_note)).setText("开不了机");
		form.findViewById(R.id.cs_save).performClick();
		AppDriver.settle(1500);
		JsonObject sale = AppDriver.state().find("after_sale", "v_userid", id);
		assertEquals("SN80006", State.str(sale, "v_device_sn"));
		String cId = State.str(sale, "v_consult_id");
		// Saving the request sends the agent an opening message before the chat opens.
		assertEquals("咨询贝多客服", agent.lastText());

		Activity chat = AppDriver.follow(form);
		assertTrue(chat instanceof OnlineChat);
		assertTrue(AppDriver.texts(chat).contains("售后详情"));
		assertTrue(AppDriver.texts(chat).contains("开不了机"));
		((EditText) chat.findViewById(R.id.input_sms)).setText("血压计开不了机");
		chat.findViewById(R.id.send_sms).performClick();
		AppDriver.settle(800);
		assertEquals("血压计开不了机", agent.lastText());
		agent.say("请长按电源键五秒", cId, "");
		// The incoming reply is checked in the chat's message list adapter, with row views built
		// fresh from it.
		assertTrue(shown((ListView) chat.findViewById(R.id.message_chat_listview)).contains("请长按电源键五秒"));

		chat.onBackPressed();
		// Leaving the chat asks for confirmation first. Accepting it notifies the agent, sets the
		// consultation's status to "12" and finishes the chat.
		android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle(800);
		assertEquals("用户已退出会话！", agent.lastText());
		assertEquals("12", State.str(AppDriver.state().find("consult", "v_consult_id", cId), "i_status"));
		assertTrue(chat.isFinishing());

		// back in the list: the request, and (tapped) its chat with the replies
		list = AppDriver.launch(MyCustomerServiceList.class, new Intent());
		AppDriver.settle(800);
		ListView rows = (ListView) list.findViewById(R.id.ijk_list_listview);
		assertTrue(shown(rows).contains("设备名称:腕式血压计(SN80006)"));
		assertTrue(shown(rows).contains("售后状态:受理中"));
		// Position 1 is the first request row; the view argument may be null because only the
		// position is used to open it.
		rows.performItemClick(null, 1, 1);
		Activity detail = AppDriver.follow(list);
		AppDriver.settle(800);
		assertTrue(AppDriver.texts(detail).contains("腕式血压计(SN80006)"));
		assertTrue(shown((ListView) detail.findViewById(R.id.message_chat_listview)).contains("血压计开不了机"));
		// the after-sale chat has no doctor: 我的咨询 does not list it
		MyConsultationList mine = AppDriver.launch(MyConsultationList.class, null);
		AppDriver.settle(1000);
		assertEquals(0, mine.getConsultList().size());
	}

	@Test
	public void aPhoneConsultationFromTheListCallsTheDoctorWhenHeIsLoggedIn() {
		// A phone consultation ("3") for this user, opened from the list like any other.
		consult(logIn("13800080007"), "3", "0", "");
		Activity list = AppDriver.launch(MyConsultationList.class, null);
		AppDriver.settle(1500);
		Activity chat = openFirst(list);
		chat.findViewById(R.id.chat_tel).performClick();
		AppDriver.settle(800);
		Intent call = shadowOf(chat).getNextStartedActivity();
		assertEquals(VideoConsulting.class.getName(), call.getComponent().getClassName());
		// The call screen gets doctor 1's VoIP account from the server, the same one doctor1()
		// uses.
		assertEquals("80010001", call.getStringExtra("toVoip"));

		JsonObject doctor = AppDriver.state().find("doctor", "v_doctor_id", "1");
		// find returns the stub's live row, so this change reaches the server. It is reset before
		// the assertion so that a failure does not leave doctor 1 offline for later tests.
		doctor.addProperty("i_login_status", "0");
		chat.findViewById(R.id.chat_tel).performClick();
		AppDriver.settle(800);
		doctor.addProperty("i_login_status", "1");
		assertEquals("医生不在线，不能发语音", ShadowToast.getTextOfLatestToast());
	}

	/** The texts of every row of a list, header included. */
	/** Taps the list's first consultation and gives the chat it opens. */
	private static Activity openFirst(Activity list) {
		ListView rows = (ListView) list.findViewById(R.id.mListView);
		// Builds the first row's view from the adapter, because performItemClick needs a view and
		// the list may not have been laid out.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Activity chat = AppDriver.follow(list);
		AppDriver.settle(1000);
		return chat;
	}

	/**
	 * Views are built from the adapter, not taken from the screen, so off-screen rows are
	 * included. If the list has header views, the adapter returned by getAdapter counts them too.
	 */
	private static List<String> shown(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			collectTexts(lv.getAdapter().getView(i, null, lv), out);
		}
		return out;
	}

	/**
	 * Depth-first walk. Every TextView, including buttons and edit fields, adds its text before
	 * its children are visited.
	 */
	private static void collectTexts(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * Throws on an empty list; callers use it only after a reply was stored.
	 */
	private static JsonObject last(List<JsonObject> rows) {
		return rows.get(rows.size() - 1);
	}

	private static File write(String name, byte[] bytes) throws Exception {
		// An absolute name is used as it stands; any other name is placed in the app's cache
		// directory.
		File f = name.startsWith("/") ? new File(name) : new File(RuntimeEnvironment.application.getCacheDir(), name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
		return f;
	}

	/**
	 * Reads the chat's private currentRecordFile by reflection. It must already be set, or the
	 * File constructor gets null.
	 */
	private static String recordFile(Activity chat) throws Exception {
		Field f = OnlineChat.class.getDeclaredField("currentRecordFile");
		f.setAccessible(true);
		return new File((String) f.get(chat)).getAbsolutePath();
	}

	/** Taps the chat link with that word (the end request's 同意 / 不同意). */
	private static boolean clickLink(Activity chat, String word) {
		// Rows are built from the adapter and scanned in order; the first span that matches is
		// clicked and the rest are left alone.
		ListView lv = (ListView) chat.findViewById(R.id.message_chat_listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (clickLink(lv.getAdapter().getView(i, null, lv), word)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A span matches only when its text equals word exactly. Children are searched only when this
	 * view itself has no matching span.
	 */
	private static boolean clickLink(View v, String word) {
		if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
			Spanned text = (Spanned) ((TextView) v).getText();
			for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
				if (word.equals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())) {
					span.onClick(v);
					return true;
				}
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickLink(((ViewGroup) v).getChildAt(i), word)) {
					return true;
				}
			}
		}
		return false;
	}
}
