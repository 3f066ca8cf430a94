/*
 * Drives the health-management screens under Robolectric against the local server that AppDriver
 * starts once for the class. It checks screen text, toasts, started activities and the server's
 * State tables. Tests log in, may edit State rows before a screen loads, then settle queued work
 * and read rows through rows, which unwraps header adapters. next reads which activity a click
 * started without launching it. The tip tests run on the current clock: today's answers are
 * deleted first, and the expired tip is dated one day back.
 */
package com.brivovo.renlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.renlevel.bean.HealthyDocBean;
import com.brivovo.renlevel.bean.HealthyLifeBean;
import com.brivovo.renlevel.bean.JpushBean;
import com.brivovo.renlevel.customView.SwitchView;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HealthTest {

	@BeforeClass
	public static void server() throws Exception {
		AppDriver.startServer();
	}

	private static String next(Activity from) {
		// Pops the next started intent from the activity's shadow, so each call sees a later
		// start; if nothing was started, getComponent is called on null and throws.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private static Adapter rows(ListView list) {
		Adapter a = list.getAdapter();
		// Pull lists wrap their adapter in a HeaderViewListAdapter; unwrapping it makes positions
		// count from the first real row, not from the header.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Test
	public void theSeededUserLogsInWithTheReadmesPhoneAndSeesHisPlans() {
		// Clears the cache so that only the login screen can set userid.
		CacheUtil.userid = 0;
		CacheUtil.user = null;
		Activity login = AppDriver.launch(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.login_username)).setText("13800001101");
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		login.findViewById(R.id.login_go).performClick();
		AppDriver.settle(1200);
		// A successful login closes the screen and caches the user's id, 1101 here.
		assertTrue(login.isFinishing());
		assertEquals(1101, CacheUtil.userid);
		Activity plans = AppDriver.launch(HealthyLifeList.class, null);
		AppDriver.settle(1500);
		assertTrue(AppDriver.texts(plans).contains("高血压生活方式调整方案"));
	}

	@Test
	public void managerEntriesLeadToPlansRecordsAndProfileOnceLoggedIn() {
		// With userid 0 alone, the entry leads to LoginActivity.
		CacheUtil.userid = 0;
		Activity manager = AppDriver.launch(HealthyManager.class, null);
		manager.findViewById(R.id.jkjy).performClick();
		assertEquals(LoginActivity.class.getName(), next(manager));

		// After logIn with just the phone, each entry opens its own screen directly.
		AppDriver.logIn("13800001101");
		manager.findViewById(R.id.jkjy).performClick();
		assertEquals(HealthyLifeList.class.getName(), next(manager));
		manager.findViewById(R.id.jkda).performClick();
		assertEquals(MyHealthyDoc.class.getName(), next(manager));
		manager.findViewById(R.id.grzl).performClick();
		assertEquals(UserInfoBase3.class.getName(), next(manager));
	}

	@Test
	public void planShowsDaysWithMarksAndNotesAndItsRemindersSwitch() {
		AppDriver.logIn("13800001101");
		// Turns tip 2 off before the plan loads, so the switch below starts from off.
		AppDriver.state().find("suggest_tips", "v_tips_id", "2").addProperty("i_status", "0");
		Activity plans = AppDriver.launch(HealthyLifeList.class, null);
		AppDriver.settle(1500);
		assertTrue(AppDriver.texts(plans).contains("高血压生活方式调整方案"));
		ListView list = (ListView) plans.findViewById(R.id.ijk_list_listview);
		// No row view is passed, since the listener needs only the position.
		list.performItemClick(null, 1, 1);

		Activity info = AppDriver.follow(plans);
		AppDriver.settle(1500);
		ListView days = (ListView) info.findViewById(R.id.advice_detail_listview);
		int first = -1;
		// Searches the unwrapped rows for the day with that date; if several match the last one
		// wins, and if none match, first stays -1.
		for (int i = 0; i < days.getCount(); i++) {
			if ("2025-01-06".equals(((HealthyLifeBean) rows(days).getItem(i)).getDate())) {
				first = i;
			}
		}
		HealthyLifeBean day = (HealthyLifeBean) rows(days).getItem(first);
		// That day has three items: the first is marked done (isok 1) and the second is not.
		assertEquals(3, day.getHliiList().size());
		assertEquals(1, day.getHliiList().get(0).getIsok());
		assertEquals(0, day.getHliiList().get(1).getIsok());
		// The bound row puts the customer and doctor labels in front of their notes.
		View row = rows(days).getView(first, null, days);
		assertEquals("您的备注:血压135/85，感觉良好", ((TextView) row.findViewById(R.id.customer_note)).getText().toString());
		assertEquals("医生点评:控制尚可，继续坚持", ((TextView) row.findViewById(R.id.doctor_note)).getText().toString());

		info.findViewById(R.id.advice_title_layout).performClick();
		Activity notice = AppDriver.follow(info);
		ListView tips = (ListView) notice.findViewById(R.id.ijk_list_listview);
		// Row 1 is tip 2, which is off as seeded; the click turns it on, and the server stores
		// i_status 1.
		SwitchView walk = (SwitchView) rows(tips).getView(1, null, tips).findViewById(R.id.h_switch_view);
		assertFalse(walk.getSwitchStatus());
		walk.performClick();
		AppDriver.settle(800);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", State.str(AppDriver.state().find("suggest_tips", "v_tips_id", "2"), "i_status"));
	}

	@Test
	public void userWithoutPlansIsToldTheListIsUpToDate() {
		// A user with no plan rows: the load ends with the up-to-date toast.
		AppDriver.logIn("13800001199", "v_login_id", "1199");
		AppDriver.launch(HealthyLifeList.class, null);
		AppDriver.settle(1200);
		assertEquals("已是最新数据！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshingWhenThePlansAreGoneEmptiesTheList() {
		AppDriver.logIn("13800001150", "v_login_id", "1150");
		// Copies user 1101's plan for this user; deepCopy leaves the original row untouched when
		// the copy's v_userid changes.
		JsonObject plan = AppDriver.state().find("suggest", "v_userid", "1101").deepCopy();
		plan.addProperty("v_userid", "1150");
		AppDriver.state().insert("suggest", "v_suggest_id", plan);
		Activity plans = AppDriver.launch(HealthyLifeList.class, null);
		AppDriver.settle(1500);
		ListView list = (ListView) plans.findViewById(R.id.ijk_list_listview);
		assertEquals(1, rows(list).getCount());
		// the plan is withdrawn, and the user pulls the list down
		plan.addProperty("v_userid", "0");
		// v_userid was changed on the inserted object itself, so the server no longer returns the
		// plan; down, move and up events 590 pixels apart then act as a pull-down that reloads.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 600, 0));
		AppDriver.settle(1500);
		// The empty reload shows the toast and clears the stale row, rather than keeping it.
		assertEquals("已是最新数据！", ShadowToast.getTextOfLatestToast());
		assertFalse(AppDriver.texts(plans).contains("高血压生活方式调整方案"));
	}

	/**
	 * Makes sure an information row with this id exists and is unread (status 0), then opens
	 * MsgHealthTip with a push bean of type 51, dated by the given epoch seconds.
	 */
	private static MsgHealthTip openTip(String id, long date) {
		JsonObject msg = AppDriver.state().find("information", "information_id", id);
		if (msg == null) {
			msg = new JsonObject();
			msg.addProperty("information_id", id);
			AppDriver.state().table("information").add(msg);
		}
		msg.addProperty("information_status", "0");
		JpushBean bean = new JpushBean();
		bean.setInformation_id(id);
		bean.setInformation_type("51");
		bean.setInformation_type_id("1");
		bean.setInformation_status("0");
		bean.setInformation_date(String.valueOf(date));
		MsgHealthTip tip = AppDriver.launch(MsgHealthTip.class, new Intent().putExtra("jpushBean", bean));
		AppDriver.settle(1500);
		return tip;
	}

	@Test
	public void dailyTipTakesYesAndANoteThenLocksAndOpensItsProducts() {
		AppDriver.logIn("13800001101");
		// Answers are stored under today's date, so any rows already made today are deleted first,
		// through the iterator's own remove.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (String table : new String[] { "tips_finish", "tips_reply" }) {
			for (Iterator<JsonElement> it = AppDriver.state().table(table).iterator(); it.hasNext();) {
				JsonObject r = it.next().getAsJsonObject();
				if (today.equals(State.str(r, "d_date")) || today.equals(State.str(r, "t_date"))) {
					it.remove();
				}
			}
		}
		MsgHealthTip tip = openTip("5101", System.currentTimeMillis() / 1000);
		// Opening the tip marks the message as read.
		assertEquals("1", State.str(AppDriver.state().find("information", "information_id", "5101"), "information_status"));
		assertTrue(AppDriver.texts(tip).contains("张建国"));
		ListView list = (ListView) tip.findViewById(R.id.ijk_list_listview);
		View measure = rows(list).getView(0, null, list);
		assertEquals("早晚各测量一次血压并记录", ((TextView) measure.findViewById(R.id.item_name)).getText().toString());
		// Yes shows the done label and stores i_is_ok 1 for today.
		measure.findViewById(R.id.item_yes).performClick();
		AppDriver.settle(800);
		assertEquals("已完成", ((TextView) measure.findViewById(R.id.item_state_text)).getText().toString());
		assertEquals("1", State.str(AppDriver.state().find("tips_finish", "d_date", today), "i_is_ok"));
		rows(list).getView(1, null, list).findViewById(R.id.item_no).performClick();
		AppDriver.settle(800);
		// the answers stay when the rows are bound again
		View again = rows(list).getView(0, measure, list);
		assertEquals("已完成", ((TextView) again.findViewById(R.id.item_state_text)).getText().toString());
		assertEquals(View.GONE, again.findViewById(R.id.item_yes).getVisibility());
		// The second row, bound into the same reused view, still shows not done, so row 0's state
		// does not carry over.
		assertEquals("未完成", ((TextView) rows(list).getView(1, measure, list).findViewById(R.id.item_state_text)).getText().toString());

		((EditText) tip.findViewById(R.id.note)).setText("快走了40分钟");
		// Saving stores the note for today, then locks the note and hides save.
		tip.findViewById(R.id.save).performClick();
		AppDriver.settle(1500);
		assertEquals("今天事项提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("快走了40分钟", State.str(AppDriver.state().find("tips_reply", "t_date", today), "v_user_content"));
		assertFalse(tip.findViewById(R.id.note).isEnabled());
		assertEquals(View.GONE, tip.findViewById(R.id.save).getVisibility());

		// the blood pressure tip offers a monitor (type 2), the walking tip a service package (type 1)
		list = (ListView) tip.findViewById(R.id.ijk_list_listview);
		((AdapterView<?>) rows(list).getView(0, null, list).findViewById(R.id.wd_GridView)).performItemClick(null, 0, 0);
		// next consumes each start, so the second check sees only the activity from the second
		// click.
		assertEquals(ProductsInfo02.class.getName(), next(tip));
		((AdapterView<?>) rows(list).getView(1, null, list).findViewById(R.id.wd_GridView)).performItemClick(null, 0, 0);
		assertEquals(ProductsInfo.class.getName(), next(tip));
	}

	@Test
	public void expiredDailyTipTakesNoAnswer() {
		AppDriver.logIn("13800001101");
		// One day earlier, in epoch seconds, so the tip counts as expired.
		long yesterday = System.currentTimeMillis() / 1000 - 24 * 3600;
		MsgHealthTip tip = openTip("5102", yesterday);
		ListView list = (ListView) tip.findViewById(R.id.ijk_list_listview);
		rows(list).getView(1, null, list).findViewById(R.id.item_no).performClick();
		AppDriver.settle(500);
		// The answer is refused with a toast and no tips_finish row is written for that day; the
		// note is disabled and save shows the expired label.
		assertEquals("提醒消息已过期，不能再提交完成！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, AppDriver.state().find("tips_finish", "d_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(yesterday * 1000))));
		assertFalse(tip.findViewById(R.id.note).isEnabled());
		assertEquals("已过期", ((TextView) tip.findViewById(R.id.save)).getText().toString());
	}

	@Test
	public void familyRecordsShowAndTheDocumentDownloadsAndOpens() throws Exception {
		AppDriver.logIn("13800001101");
		// a family member without a phone of his own
		AppDriver.state().find("health_records", "v_name", "王芳").remove("v_phone");
		// Keeps the controller so the activity can be destroyed later in the test.
		ActivityController<MyHealthyDoc> screen = AppDriver.screen(MyHealthyDoc.class, null);
		MyHealthyDoc doc = screen.get();
		AppDriver.settle(1500);
		AdapterView<?> family = (AdapterView<?>) doc.findViewById(R.id.sb_GridView);
		// Two members, the user first; picking the second retitles the page and hides download,
		// and picking the first shows download again.
		assertEquals(2, family.getCount());
		assertEquals("李明", ((HealthyDocBean) family.getAdapter().getItem(0)).getV_name());
		family.performItemClick(null, 1, 1);
		assertEquals("王芳健康档案", ((TextView) doc.findViewById(R.id.healthy_doc_title)).getText().toString());
		assertEquals(View.GONE, doc.findViewById(R.id.healthy_doc_download).getVisibility());
		family.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, doc.findViewById(R.id.healthy_doc_download).getVisibility());

		doc.findViewById(R.id.healthy_doc_download).performClick();
		doc.findViewById(R.id.healthy_doc_download).performClick();
		// Two taps leave exactly one content observer registered.
		assertEquals(1, shadowOf(doc.getContentResolver()).getContentObservers(MyHealthyDoc.CONTENT_URI).size());
		ShadowDownloadManager downloads = shadowOf((DownloadManager) doc.getSystemService(Context.DOWNLOAD_SERVICE));
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(downloads.getRequestCount() - 1));
		// The URL is fileDir followed by a file name built from the user id.
		assertEquals(HttpUrlConfig.fileDir + "health_doc_1101.doc", request.getUri().toString());
		// the system's download: the server serves the document
		InputStream in = new URL(request.getUri().toString()).openStream();
		assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("李明健康档案"));
		in.close();
		// Marks the request successful, then sends two change notifications and one completion
		// broadcast.
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		doc.getContentResolver().notifyChange(MyHealthyDoc.CONTENT_URI, null);
		doc.getContentResolver().notifyChange(MyHealthyDoc.CONTENT_URI, null);
		doc.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		AppDriver.settle(500);
		assertEquals("健康文档下载完成！", ShadowToast.getTextOfLatestToast());
		// Only one open follows: the second getNextStartedActivity returns null.
		Uri opened = shadowOf(doc).getNextStartedActivity().getData();
		assertEquals(request.getDestination(), opened);
		assertEquals(null, shadowOf(doc).getNextStartedActivity());

		// a download still running when the user leaves the screen
		doc.findViewById(R.id.healthy_doc_download).performClick();
		// Destroying the screen during a download unregisters both the observer and the completion
		// receiver.
		screen.pause().stop().destroy();
		assertEquals(0, shadowOf(doc.getContentResolver()).getContentObservers(MyHealthyDoc.CONTENT_URI).size());
		assertTrue(shadowOf(doc.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
	}

	@Test
	public void userWithoutRecordsIsTold() {
		// A user with no record rows gets the no-records toast.
		AppDriver.logIn("13800001199", "v_login_id", "1199");
		AppDriver.launch(MyHealthyDoc.class, null);
		AppDriver.settle(1200);
		assertEquals("您暂无健康档案数据", ShadowToast.getTextOfLatestToast());
	}
}
