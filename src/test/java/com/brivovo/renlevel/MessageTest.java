/*
 * Exercises the message centre, the message detail screens and the app's broadcast receivers
 * against the stub server. Messages are injected by calling the server's addinformation endpoint
 * directly through call and send, then read back from the server's State table as JpushBean, so
 * each screen gets the stored row. Tests log in through AppDriver, launch a screen with such a
 * bean, click, settle so replies can arrive, and then check both the screen (texts, toasts,
 * visibility, started intents) and the State rows. The broadcast tests send system and app intents
 * to the Robolectric application and inspect the shadows of toasts, notifications and started
 * activities.
 */
package com.brivovo.renlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.bean.Hd_Bean;
import com.brivovo.renlevel.bean.JpushBean;
import com.brivovo.renlevel.consult.MyConsultationList;
import com.brivovo.renlevel.database.ChatInfoBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlevel.two.version.HD_Detial;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	@BeforeClass
	public static void server() throws Exception {
		AppDriver.startServer();
	}

	/** The app's server setting pointed at this run's server (the app is made anew for each test). */
	@org.junit.Before
	public void pointAtServer() {
		AppDriver.connect();
	}

	/**
	 * These are the running stub's server-side tables; tests read and change them directly to set
	 * up cases and to check effects.
	 */
	private static State state() {
		return StubServer.running().state;
	}

	private static String call(String query) throws Exception {
		// A plain GET to the stub on loopback that bypasses the app; the whole body is read and
		// decoded as UTF-8.
		InputStream in = new URL("http://127.0.0.1:" + StubServer.running().port + "/" + query).openStream();
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return text;
	}

	/** The back office sends the user a message; its row. */
	private static JsonObject send(String user, String type, String typeId, String content) throws Exception {
		// Only the content is URL-encoded, so user, type and typeId must already be safe in a
		// query, which holds for digits and the comma used by group invitations.
		String reply = call("addinformation?v_login_id=" + user + "&information_type=" + type + "&information_type_id="
				+ typeId + "&information_content=" + URLEncoder.encode(content, "UTF-8"));
		// The reply's "data" object is the new row, including the server-assigned information_id
		// that bean and find rely on.
		return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
	}

	private static JpushBean bean(JsonObject row) {
		// The row is looked up again in State by id rather than taken from send's reply, so the
		// bean carries the stored fields such as information_status.
		return new Gson().fromJson(state().find("information", "information_id", State.str(row, "information_id")), JpushBean.class);
	}

	/**
	 * Items that are not JpushBean are skipped, so the result lists message types in display
	 * order. Tests add one to an index from it to get the ListView position, which assumes that
	 * the only non-message item comes first.
	 */
	private static List<String> types(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof JpushBean) {
				out.add(((JpushBean) item).getInformation_type());
			}
		}
		return out;
	}

	private static void filter(MessageList screen, int pos) {
		// Clicking the search view opens the label popup, found as the application's latest popup
		// window, and pos picks a label from its list. Label 0 shows every message; 6, 7 and 8
		// narrow the list to types "71", "92" and "6", as the test asserts.
		screen.findViewById(R.id.doctor_online_search).performClick();
		ListView labels = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_dialog);
		labels.performItemClick(null, pos, pos);
		AppDriver.settle(800);
	}

	private static void delete(ListView list, int position) {
		// The long-click listener is called directly with a null view, and then the latest alert
		// dialog's positive button confirms. The settle lets the delete request and the list
		// refresh finish.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle(1000);
	}

	@Test
	public void messageCentreFiltersByLabelOpensEachTypeAndDeletes() throws Exception {
		String user = AppDriver.logIn("13800001301", "is_full_info", "1");
		// Six messages of distinct types are sent. Type "71" takes "phone,groupId" as its type id,
		// and only the red packet row is kept so its removal can be checked.
		send(user, "3", "", "关怀");
		send(user, "71", "13900001301,1", "想加入");
		send(user, "92", "2", "医生好友");
		send(user, "6", "", "其它");
		send(user, "91", "2", "加好友");
		JsonObject gone = send(user, "101", "1", "红包");
		MessageList screen = AppDriver.launch(MessageList.class, null);
		AppDriver.settle(1000);
		ListView list = (ListView) screen.findViewById(R.id.ijk_list_listview);
		assertEquals(6, types(list).size());

		String[][] opens = { { "101", MessageInfobyHongBao.class.getName() }, { "91", MessageInfobyFriend.class.getName() },
				{ "92", MessageInfo.class.getName() }, { "3", MessageInfo.class.getName() } };
		for (String[] o : opens) {
			// Type index plus one gives the ListView position past the leading non-message item;
			// performItemClick needs no child view.
			int pos = types(list).indexOf(o[0]) + 1;
			list.performItemClick(null, pos, pos);
			assertEquals(o[1], shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}

		filter(screen, 6);
		// Label 6 also renames the header, here to the group-messages title.
		assertEquals("群组消息", ((TextView) screen.findViewById(R.id.recommend_city)).getText().toString());
		assertEquals(java.util.Arrays.asList("71"), types(list));
		filter(screen, 7);
		assertEquals(java.util.Arrays.asList("92"), types(list));
		filter(screen, 8);
		assertEquals(java.util.Arrays.asList("6"), types(list));

		filter(screen, 0);
		// After going back to all labels, position 1 holds the last message sent, the red packet,
		// as the removed State row proves, so the list is ordered newest first.
		delete(list, 1);
		assertEquals(5, types(list).size());
		assertNull(state().find("information", "information_id", State.str(gone, "information_id")));

	}

	@Test
	public void deletingAMessageAlreadyGoneShowsTheServersReason() throws Exception {
		String user = AppDriver.logIn("13800001302", "is_full_info", "1");
		JsonObject msg = send(user, "4", "", "售后");
		MessageList screen = AppDriver.launch(MessageList.class, null);
		AppDriver.settle(1000);
		ListView list = (ListView) screen.findViewById(R.id.ijk_list_listview);
		// The row is removed from State behind the app's back, so the delete request fails. The
		// server's reason must appear as a toast, and the message leaves the list anyway.
		state().table("information").remove(state().find("information", "information_id", State.str(msg, "information_id")));
		delete(list, 1);
		assertEquals("消息不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(types(list).isEmpty());
	}

	@Test
	public void groupInvitationIsAgreedOrRefusedAndAGoneGroupSaysSo() throws Exception {
		String user = AppDriver.logIn("13800001303", "is_full_info", "1");
		// The type id is the applicant's phone and the group id. Group 1 exists on the stub, and
		// group 99 in the third case does not.
		JsonObject ask = send(user, "71", "13900001303,1", "一起交流");
		MessageInfo info = AppDriver.launch(MessageInfo.class, new Intent().putExtra("jpushBean", bean(ask)));
		AppDriver.settle(1000);
		assertTrue(AppDriver.texts(info).contains("申请加入:高血压互助群"));
		info.findViewById(R.id.home_add_yes).performClick();
		AppDriver.settle(1000);
		assertTrue(AppDriver.texts(info).contains("你已同意加入！"));
		// Agreeing adds the applicant's phone as a member of group 1 on the server.
		assertEquals("13900001303", State.str(state().find("group_member", "v_group_id", "1"), "v_phone"));

		JsonObject other = send(user, "71", "13900001304,1", "我也想");
		info = AppDriver.launch(MessageInfo.class, new Intent().putExtra("jpushBean", bean(other)));
		AppDriver.settle(1000);
		info.findViewById(R.id.home_add_no).performClick();
		AppDriver.settle(1000);
		assertTrue(AppDriver.texts(info).contains("你已拒绝加入！"));
		assertEquals(View.GONE, info.findViewById(R.id.home_add_yes).getVisibility());
		// Refusing hides the agree button and sets the message's information_status to "2" on the
		// server.
		assertEquals("2", State.str(state().find("information", "information_id", State.str(other, "information_id")), "information_status"));

		info = AppDriver.launch(MessageInfo.class, new Intent().putExtra("jpushBean", bean(send(user, "71", "13900001305,99", "旧群"))));
		AppDriver.settle(1000);
		assertTrue(AppDriver.texts(info).contains("此群组已不存在了！"));
		assertEquals(View.GONE, info.findViewById(R.id.home_add_yes).getVisibility());
	}

	@Test
	public void bookingMessageOpensTheBooking() throws Exception {
		String user = AppDriver.logIn("13800001304", "is_full_info", "1");
		// A booking row is seeded directly. insert assigns its v_request_id, which becomes the
		// type id of a type "2" message, so the detail button opens that booking filled with
		// doctor 1's data.
		JsonObject b = new JsonObject();
		b.addProperty("v_userid", user);
		b.addProperty("v_doctor_id", "1");
		b.addProperty("d_request_date", "2082758400");
		b.addProperty("i_request_status", "1");
		String id = State.str(state().insert("dating", "v_request_id", b), "v_request_id");
		MessageInfo info = AppDriver.launch(MessageInfo.class, new Intent().putExtra("jpushBean", bean(send(user, "2", id, "预约已确认"))));
		AppDriver.settle(1000);
		assertTrue(AppDriver.texts(info).contains("预约已确认"));
		info.findViewById(R.id.m_info_bnt).performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(MyDatingInfo.class.getName(), next.getComponent().getClassName());
		assertEquals("张建国", ((com.brivovo.renlevel.bean.DatingBean) next.getSerializableExtra("datingBean")).getV_real_name());
	}

	@Test
	public void acceptedDoctorsFriendRequestPutsHimInMyDoctors() throws Exception {
		String user = AppDriver.logIn("13800001305", "is_full_info", "1");
		// For type "91" the type id is a doctor id. After agreeing, that doctor must be the only
		// DoctorBean in the doctors list.
		JsonObject ask = send(user, "91", "5", "陈志远医生请求添加您为好友");
		MessageInfobyFriend screen = AppDriver.launch(MessageInfobyFriend.class, new Intent().putExtra("jpushBean", bean(ask)));
		screen.findViewById(R.id.home_add_yes).performClick();
		AppDriver.settle(1000);
		assertEquals("你已同意该申请！", ((TextView) screen.findViewById(R.id.m_03_reson)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.home_add_yes).getVisibility());
		Activity mine = AppDriver.launch(com.renlevel.two.version.ZXMyFriendListActivity.class, null);
		AppDriver.settle(1000);
		ListView doctors = (ListView) mine.findViewById(R.id.mListView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < doctors.getAdapter().getCount(); i++) {
			if (doctors.getAdapter().getItem(i) instanceof DoctorBean) {
				names.add(((DoctorBean) doctors.getAdapter().getItem(i)).getV_real_name());
			}
		}
		assertEquals(java.util.Arrays.asList("陈志远"), names);

		// refused: no friendship; answered already: the server says so
		screen = AppDriver.launch(MessageInfobyFriend.class, new Intent().putExtra("jpushBean", bean(send(user, "91", "6", "刘芳"))));
		screen.findViewById(R.id.home_add_no).performClick();
		AppDriver.settle(1000);
		assertEquals("你已拒绝加该申请！", ((TextView) screen.findViewById(R.id.m_03_reson)).getText().toString());
		assertTrue(state().where("friend", "v_doctor_id", "6").isEmpty());
		// The already answered request is read again and its status forced back to "0" so the
		// screen still offers the buttons. The server then rejects the second answer with a toast.
		JpushBean stale = bean(ask);
		stale.setInformation_status("0");
		screen = AppDriver.launch(MessageInfobyFriend.class, new Intent().putExtra("jpushBean", stale));
		screen.findViewById(R.id.home_add_yes).performClick();
		AppDriver.settle(1000);
		assertEquals("该申请已处理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void friendRequestAnsweredWhileLoggedOutAsksToLogIn() throws Exception {
		String user = AppDriver.logIn("13800001306", "is_full_info", "1");
		JpushBean ask = bean(send(user, "91", "7", "周文斌"));
		// Zeroing the cached id after the message exists makes the app count as logged out, so the
		// agree tap starts LoginActivity.
		CacheUtil.userid = 0;
		MessageInfobyFriend screen = AppDriver.launch(MessageInfobyFriend.class, new Intent().putExtra("jpushBean", ask));
		screen.findViewById(R.id.home_add_yes).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void claimedRedPacketSendsAMessageThatShowsThePacket() throws Exception {
		String user = AppDriver.logIn("13800001307", "is_full_info", "1");
		// Claiming a packet through the server's getHB endpoint is what creates the "101" message.
		// It is this user's only information row, so get(0) returns it.
		assertTrue(call("getHB?v_userid=" + user + "&v_actid=3").contains("领取成功"));
		JsonObject msg = state().where("information", "v_login_id", user).get(0);
		assertEquals("101", State.str(msg, "information_type"));
		MessageInfobyHongBao screen = AppDriver.launch(MessageInfobyHongBao.class, new Intent().putExtra("jpushBean", bean(msg)));
		AppDriver.settle(1000);
		assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).contains("恭喜你，获得家庭医生签约九折券 90元"));
		// Opening the packet screen marks the message read, giving status "1".
		assertEquals("1", State.str(state().find("information", "information_id", State.str(msg, "information_id")), "information_status"));
	}

	/**
	 * Drains the application's queue of started activities and returns the last one, or null if
	 * none. Tests also call it first to throw away intents from earlier steps.
	 */
	private static Intent opened() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (next != null && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void openedPushFetchesItsMessageAndOpensItsScreen() throws Exception {
		String user = AppDriver.logIn("13800001308", "is_full_info", "1");
		JsonObject msg = send(user, "91", "3", "王振华医生请求添加您为好友");
		opened();
		// This simulates the push library's notification-opened broadcast. MSG_ID carries the
		// information id that the receiver fetches from the server.
		Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
		push.addCategory("com.brivovo.renlevel");
		push.putExtra("cn.jpush.android.MSG_ID", State.str(msg, "information_id"));
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		AppDriver.settle(1000);
		Intent next = opened();
		assertEquals(MessageInfobyFriend.class.getName(), next.getComponent().getClassName());
		assertEquals(State.str(msg, "information_id"), ((JpushBean) next.getSerializableExtra("jpushBean")).getInformation_id());
		// The screen is started outside an activity, so the intent needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// the message was deleted meanwhile: the main screen opens instead
		state().table("information").remove(state().find("information", "information_id", State.str(msg, "information_id")));
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		AppDriver.settle(1000);
		assertEquals(MainActivity.class.getName(), opened().getComponent().getClassName());
	}

	@Test
	public void kickedOffAccountIsLoggedOutToTheLoginScreen() throws Exception {
		AppDriver.logIn("13800001309", "is_full_info", "1");
		MainActivity main = AppDriver.launch(MainActivity.class, null);
		AppDriver.settle(800);
		main.findViewById(R.id.sy_message_list).performClick();
		// follow returns the activity that the click on main started, here the message list.
		Activity screen = AppDriver.follow(main);
		// the main screen goes behind the message list, as the system pauses it
		new android.app.Instrumentation().callActivityOnPause(main);
		AppDriver.settle(800);
		// Discards intents started so far, so only the kick-off's own starts remain.
		opened();
		screen.sendBroadcast(new Intent("com.brivovo.renlevel.KICKEDOFF"));
		AppDriver.settle(1000);
		assertEquals(0, CacheUtil.userid);
		assertNull(CacheUtil.user);
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// A second LoginActivity intent would mean that a screen behind also reacted.
		assertNull("only the screen in front reacts", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void bootSetsUpPushForTheSavedUser() {
		// The user id is saved in the app's settings. The boot receiver sets up push for it and,
		// as asserted, shows that id in a toast.
		com.brivovo.common.MyApplication.yzy_setting_config.edit().putString("userid", "1310").commit();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED"));
		AppDriver.settle(300);
		assertEquals("1310", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void returningNetworkReconnectsTheImDeviceOfALoggedInUser() throws Exception {
		// The CCPUtil singleton is cleared through reflection, so the test can see whether the
		// receiver creates it.
		java.lang.reflect.Field instance = com.brivovo.renlevel.util.CCPUtil.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Fakes an active, connected Wi-Fi network. mTypeName is set so that the type name the
		// receiver shows in its toast reads "WIFI".
		android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
				android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
		org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		// With no user logged in, the receiver reports the network but leaves the singleton null.
		CacheUtil.userid = 0;
		Intent net = new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		RuntimeEnvironment.getApplication().sendBroadcast(net);
		AppDriver.settle(300);
		assertEquals("WIFI", ShadowToast.getTextOfLatestToast());
		assertNull(instance.get(null));

		AppDriver.logIn("13800001311", "is_full_info", "1");
		// With a user logged in and the IM server pointed at loopback, the same broadcast creates
		// the instance.
		CacheUtil.ronglianServer = "127.0.0.1";
		RuntimeEnvironment.getApplication().sendBroadcast(net);
		AppDriver.settle(300);
		assertTrue(instance.get(null) != null);
	}
	@Test
	public void unreadChatMessagesRaiseTheNotificationUntilRead() {
		AppDriver.logIn("13800001312", "is_full_info", "1");
		CacheUtil.user.setV_rl_voip("voip1312");
		AppDriver.launch(MainActivity.class, null);
		for (String text : new String[] { "血压偏高", "请复查" }) {
			// The rows are addressed to the user's voip id and saved without a read state; the
			// first check counts them as unread.
			ChatInfoBean row = new ChatInfoBean();
			row.setToVoip("voip1312");
			row.setcId("chat1312");
			row.setDname("陈志远");
			row.setContent(text);
			row.save();
		}
		android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action.NotityMstRefrish"));
		AppDriver.settle(300);
		// Notification 101's title names the doctor from the rows, its text counts the two unread
		// rows, and its tap intent opens MyConsultationList.
		android.app.Notification shown = shadowOf(manager).getNotification(101);
		assertEquals("陈志远医生回复了您", shadowOf(shown).getContentTitle().toString());
		assertEquals("2条消息未查看！", shadowOf(shown).getContentText().toString());
		assertEquals(MyConsultationList.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// the chat is read (as OnlineChat marks it): the notification goes
		android.content.ContentValues read = new android.content.ContentValues();
		read.put("readState", 1);
		// Marking every row of the chat read and broadcasting again must cancel notification 101.
		DataSupport.updateAll(ChatInfoBean.class, read, "cId=?", "chat1312");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action.NotityMstRefrish"));
		AppDriver.settle(300);
		assertNull(shadowOf(manager).getNotification(101));

		// after logout the unread messages raise nothing
		AppDriver.launch(UserInfo.class, null).findViewById(R.id.user_info_logout).performClick();
		AppDriver.settle(1000);
		read.put("readState", 0);
		DataSupport.updateAll(ChatInfoBean.class, read, "cId=?", "chat1312");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action.NotityMstRefrish"));
		AppDriver.settle(300);
		assertNull(shadowOf(manager).getNotification(101));
	}

	@Test
	public void sharingAnActivityStartsAndWeChatReturns() {
		// Activity 2 comes from the stub's hd table. right_type opens a share panel whose first
		// item starts sharing, which is reported by a toast.
		Hd_Bean hd = new Gson().fromJson(state().find("hd", "act_id", "2"), Hd_Bean.class);
		HD_Detial page = AppDriver.launch(HD_Detial.class, new Intent().putExtra("hd_bean", hd));
		page.findViewById(R.id.right_type).performClick();
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(panel).clickOnItem(0);
		assertEquals("开始分享.", ShadowToast.getTextOfLatestToast());

		// Launched with no intent data, the share callback screen finishes itself at once.
		assertTrue(AppDriver.launch(com.brivovo.renlevel.wxapi.WXEntryActivity.class, null).isFinishing());
	}
}
