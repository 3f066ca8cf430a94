/*
 * Drives the doctor screens under Robolectric against the local server that AppDriver starts once
 * for the class. It then checks what the screens show and which rows the server's State tables
 * hold afterwards. Each test logs in or out, launches a screen, lets queued work run with
 * AppDriver.settle, taps views or rows, and uses AppDriver.follow to get the activity a tap
 * started. The helpers read doctor names from adapters, tap rows in lists and dialogs, call server
 * endpoints over HTTP directly, and seed friend rows. Each logged-in test uses its own phone
 * number, so where-queries on its user id return only the rows that test made.
 */
package com.brivovo.renlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.renlevel.bean.DoctorBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DoctorTest {

	@BeforeClass
	public static void server() throws Exception {
		// Runs once for the class, so every test reaches the same server, whether through the app
		// or through call.
		AppDriver.startServer();
	}

	/**
	 * Clears both the cached user object and its id, so the next screen launched sees no logged-in
	 * user.
	 */
	private static void logOut() {
		CacheUtil.user = null;
		CacheUtil.userid = 0;
	}

	/** The names of the doctors a list shows. */
	private static List<String> names(ListView list) {
		// Counts adapter items rather than child views and skips any item that is not a
		// DoctorBean, so the size is the number of doctors loaded, whatever other entries the list
		// holds.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof DoctorBean) {
				out.add(((DoctorBean) item).getV_real_name());
			}
		}
		return out;
	}

	private static void tapRow(ListView list, int pos) {
		// Builds the row's view from the adapter, so a row can be tapped even when it is not among
		// the list's child views; the position is also passed as the row id.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/** Picks row pos of the list id in the dialog shown last. */
	private static void pick(int id, int pos) {
		// A preceding click must already have shown the dialog; the list is looked up inside the
		// window of the dialog shown most recently.
		Dialog dlg = ShadowDialog.getLatestDialog();
		tapRow((ListView) dlg.getWindow().findViewById(id), pos);
		// Lets the request that the pick starts come back before the caller reads the list.
		AppDriver.settle(800);
	}

	private static String call(String query) throws Exception {
		// Reads an endpoint's whole reply as UTF-8 text, for requests the app itself does not
		// send, such as a doctor accepting a friend request.
		InputStream in = new URL("http://127.0.0.1:" + StubServer.running().port + "/" + query).openStream();
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return text;
	}

	@Test
	public void findADoctorLoggedOutPagesAndANewFilterShowsOnlyItsOwnDoctors() {
		logOut();
		DoctorOnlineList screen = AppDriver.launch(DoctorOnlineList.class, null);
		AppDriver.settle(1500);
		ListView list = (ListView) screen.findViewById(R.id.ijk_list_listview);
		// The first page holds 10 doctors; tapping the pull list's footer loads the next page, for
		// 12 in all.
		assertEquals(10, names(list).size());
		((com.ab.view.pullview.AbPullListView) list).getFooterView().performClick();
		AppDriver.settle(1000);
		assertEquals(12, names(list).size());

		screen.findViewById(R.id.d_select).performClick();
		// Picking row 2 of the d_select dialog replaces the 12 paged rows with the four doctors of
		// that choice, rather than appending to or keeping the earlier pages.
		pick(R.id.f_listview, 2);
		assertEquals(Arrays.asList("陈志远", "刘芳", "周文斌", "孙立"), names(list));
		screen.findViewById(R.id.d_office).performClick();
		// The d_office choice applies on top of the first filter: only one of the four doctors
		// remains.
		pick(R.id.f_listview, 2);
		assertEquals("内分泌科", ((TextView) screen.findViewById(R.id.d_office)).getText().toString());
		assertEquals(Arrays.asList("刘芳"), names(list));
	}

	@Test
	public void findADoctorLoggedInBySpecialityAndName() throws Exception {
		AppDriver.logIn("13700000701", "is_full_info", "1", "v_seqid", "seq13700000701");
		DoctorOnlineList screen = AppDriver.launch(DoctorOnlineList.class, null);
		AppDriver.settle(1500);
		ListView list = (ListView) screen.findViewById(R.id.ijk_list_listview);
		assertEquals(10, names(list).size());
		// datacount is a static string holding the total the server reports (12), while only the
		// first 10 rows are shown.
		assertEquals("12", DoctorOnlineList.datacount);

		screen.findViewById(R.id.h_name).performClick();
		// The h_name filter takes two picks in a row, first in f_listview and then in c_listview,
		// before the label shows the chosen speciality.
		pick(R.id.f_listview, 0);
		pick(R.id.c_listview, 0);
		assertEquals("高血压", ((TextView) screen.findViewById(R.id.h_name)).getText().toString());
		assertEquals(Arrays.asList("张建国", "赵敏", "郑凯"), names(list));
		((EditText) screen.findViewById(R.id.d_name)).setText("赵");
		// Setting the text alone filters, with no button pressed, and the name applies on top of
		// the speciality: one of the three doctors is left.
		AppDriver.settle(2000);
		assertEquals(Arrays.asList("赵敏"), names(list));
	}

	@Test
	public void doctorPageShowsProfileProductsAndVipAndAsksALoggedOutUserToLogIn() {
		logOut();
		DoctorOnlineList list = AppDriver.launch(DoctorOnlineList.class, null);
		AppDriver.settle(1500);
		// Row 1 is the second doctor; follow returns the DoctorInfoDesc activity the tap started.
		tapRow((ListView) list.findViewById(R.id.ijk_list_listview), 1);
		Activity page = AppDriver.follow(list);
		assertTrue(page instanceof DoctorInfoDesc);
		// the VIP block comes with a second reply
		for (int wait = 0; wait < 10 && !AppDriver.texts(page).contains("200.00"); wait++) {
			// Polls with up to 10 half-second settles until the VIP price text appears, instead of
			// relying on one fixed wait.
			AppDriver.settle(500);
		}
		List<String> texts = AppDriver.texts(page);
		// The assertion message prints every text on the page, so a failure shows what did render.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("张建国", "主任医师/心内科", "从医9年", "200.00",
				"1.专家门诊优先就诊\n2.就诊前一天电话确认\n3.全程导医陪同")));

		ListView products = (ListView) page.findViewById(R.id.recommend_listview);
		// The product list opens a different screen per row: row 0 opens ProductsInfo and row 1
		// opens ProductsInfo02.
		tapRow(products, 0);
		assertTrue(AppDriver.follow(page) instanceof ProductsInfo);
		tapRow(products, 1);
		assertTrue(AppDriver.follow(page) instanceof ProductsInfo02);

		// For a logged-out user, the VIP button and the add-friend button both lead to
		// LoginActivity instead of acting.
		page.findViewById(R.id.vip_dating_save).performClick();
		assertTrue(AppDriver.follow(page) instanceof LoginActivity);
		page.findViewById(R.id.doctor_add_friend).performClick();
		assertTrue(AppDriver.follow(page) instanceof LoginActivity);

		// the page opened by id (getdoctorbyID): its product opens with name and price
		page = doctorPage("1");
		tapRow((ListView) page.findViewById(R.id.recommend_listview), 0);
		Activity product = AppDriver.follow(page);
		assertTrue(AppDriver.texts(product).toString(), AppDriver.texts(product).containsAll(Arrays.asList("心血管专家随访套餐", "￥360.0")));
	}

	/**
	 * Opens the page with only a doctor_id extra and no doctor object, then waits until the name
	 * view is filled: 1.2 s first, then at most 12 more one-second settles.
	 */
	private static Activity doctorPage(String id) {
		Intent intent = new Intent();
		intent.putExtra("doctor_id", id);
		Activity page = AppDriver.launch(DoctorInfoDesc.class, intent);
		AppDriver.settle(1200);
		// the doctor's reply may come late on a busy machine; what follows it is let arrive too
		TextView name = (TextView) page.findViewById(R.id.doctor_name);
		for (int wait = 0; wait < 12 && name.getText().length() == 0; wait++) {
			AppDriver.settle(1000);
		}
		return page;
	}

	@Test
	public void addADoctorAsFriendTheDoctorAcceptsAndHeIsInMyDoctors() throws Exception {
		String user = AppDriver.logIn("13700000702", "is_full_info", "1", "v_seqid", "seq13700000702");
		Activity page = doctorPage("2");
		// While no request exists, the add button is shown.
		assertEquals(View.VISIBLE, page.findViewById(R.id.doctor_add_friend).getVisibility());
		page.findViewById(R.id.doctor_add_friend).performClick();
		Activity add = AppDriver.follow(page);
		assertTrue(add instanceof AddFriend);
		((EditText) add.findViewById(R.id.note)).setText("想长期咨询血糖问题");
		// Saving sends the request, shows the toast and closes the AddFriend screen.
		add.findViewById(R.id.save).performClick();
		AppDriver.settle(1000);
		assertEquals("好友申请已发送，请等待医生确认", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		// The server keeps the request as pending (i_status 0), with the typed note stored as
		// v_reason; the user id returned by logIn keys the lookup.
		JsonObject asked = AppDriver.state().where("friend", "v_user_id", user).get(0);
		assertEquals("0", State.str(asked, "i_status"));
		assertEquals("想长期咨询血糖问题", State.str(asked, "v_reason"));
		// while the request waits, the page offers no second one
		assertEquals(View.GONE, doctorPage("2").findViewById(R.id.doctor_add_friend).getVisibility());

		// The doctor's acceptance is sent straight to the server, and its reply must carry status
		// 1.
		assertTrue(call("doctor_acceptfriend?v_doctor_id=2&v_user_id=" + user).contains("\"status\":1"));
		Activity mine = AppDriver.launch(com.renlevel.two.version.ZXMyFriendListActivity.class, null);
		AppDriver.settle(1000);
		// Once accepted, the doctor appears in the ZX friend list, and the doctor page's bottom
		// button switches to the consult label.
		assertEquals(Arrays.asList("李慧"), names((ListView) mine.findViewById(R.id.mListView)));
		assertEquals("立即咨询", ((TextView) doctorPage("2").findViewById(R.id.bottom_txt)).getText().toString());
	}

	@Test
	public void aDoctorWhoTakesNoFriendRequestsOffersNoAddButton() throws Exception {
		String user = AppDriver.logIn("13700000703", "is_full_info", "1", "v_seqid", "seq13700000703");
		// For doctor 4 the button is hidden, and a direct addfriend call with an empty reason is
		// refused with the server's message, so no friend row is written for this user.
		assertEquals(View.GONE, doctorPage("4").findViewById(R.id.doctor_add_friend).getVisibility());
		assertTrue(call("addfriend?v_doctor_id=4&v_reason=&v_user_id=" + user).contains("该医生暂不接受好友申请"));
		assertTrue(AppDriver.state().where("friend", "v_user_id", user).isEmpty());
	}
	/**
	 * Inserts an already accepted friendship (i_status 1) into the friend table, with v_friend_id
	 * named as the key column.
	 */
	private static void befriend(String user, String doctor) throws Exception {
		JsonObject f = new JsonObject();
		f.addProperty("v_user_id", user);
		f.addProperty("v_doctor_id", doctor);
		f.addProperty("i_status", "1");
		AppDriver.state().insert("friend", "v_friend_id", f);
	}

	@Test
	public void myDoctorsStartAConsultationAndALongPressDeletesTheFriend() throws Exception {
		String user = AppDriver.logIn("13700000704", "is_full_info", "1", "v_seqid", "seq13700000704");
		befriend(user, "3");
		befriend(user, "7");
		MyFriendList screen = AppDriver.launch(MyFriendList.class, null);
		AppDriver.settle(1000);
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		// Doctor 3's row comes first, then doctor 7's, in the order they were inserted.
		assertEquals(Arrays.asList("王振华", "周文斌"), names(list));
		tapRow(list, 1);
		AppDriver.settle(1000);
		Activity chat = AppDriver.follow(screen);
		// Tapping a friend opens a chat; the check accepts either consulting screen.
		assertTrue(String.valueOf(chat), chat instanceof GraphicConsulting
				|| chat instanceof com.brivovo.renlevel.consult.OnlineChat);

		// Calls the long-press listener directly at position 0; it raises an AlertDialog whose
		// positive button confirms the delete.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle(1000);
		// Only doctor 3 is removed, both in the list and on the server, leaving doctor 7 as this
		// user's single friend row.
		assertEquals(Arrays.asList("周文斌"), names(list));
		assertEquals(1, AppDriver.state().where("friend", "v_user_id", user).size());
		assertEquals("7", State.str(AppDriver.state().where("friend", "v_user_id", user).get(0), "v_doctor_id"));
	}

	@Test
	public void aFriendDeletedAfterTheListRefreshedIsTheOnePressed() throws Exception {
		String user = AppDriver.logIn("13700000707", "is_full_info", "1", "v_seqid", "seq13700000707");
		befriend(user, "3");
		befriend(user, "7");
		befriend(user, "8");
		MyFriendList screen = AppDriver.launch(MyFriendList.class, null);
		AppDriver.settle(1000);
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		// Long-presses position 1, which holds doctor 7 at this moment.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// before the delete is confirmed, 王振华 leaves the friends and the list refreshes
		AppDriver.state().table("friend").remove(AppDriver.state().where("friend", "v_user_id", user).get(0));
		// The broadcast makes the screen reload, so position 0 now holds doctor 7 and position 1
		// holds doctor 8.
		screen.sendBroadcast(new Intent("action.refreshMyfriendList"));
		AppDriver.settle(1000);
		assertEquals(Arrays.asList("周文斌", "孙立"), names(list));
		((android.app.AlertDialog) ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming deletes the doctor that was pressed (7), not the one now sitting at position
		// 1 (8), so doctor 8 remains.
		AppDriver.settle(1000);
		assertEquals(Arrays.asList("孙立"), names(list));
		assertEquals("8", State.str(AppDriver.state().where("friend", "v_user_id", user).get(0), "v_doctor_id"));
	}

	/**
	 * Returns this user's order for product 24, or null if there is none; any other orders of the
	 * user are skipped.
	 */
	private static JsonObject vipOrder(String user) throws Exception {
		for (JsonObject o : AppDriver.state().where("orders", "v_userid", user)) {
			if ("24".equals(State.str(o, "v_product_id"))) {
				return o;
			}
		}
		return null;
	}

	@Test
	public void bookAVipDoctorTheOrderStaysUnpaidThenAPaidOrderBooksAVisit() throws Exception {
		String user = AppDriver.logIn("13700000705", "is_full_info", "1", "v_seqid", "seq13700000705");
		Activity vip = AppDriver.launch(com.renlevel.two.version.YYMyFriendListActivity.class, null);
		AppDriver.settle(1200);
		ListView list = (ListView) vip.findViewById(R.id.mListView);
		// This user's VIP list of the YY screen shows three doctors.
		assertEquals(Arrays.asList("张建国", "李慧", "陈志远"), names(list));
		// a pull-up finds no second page; a hospital picked then shows only its VIP doctors
		((com.renlevel.two.version.YYMyFriendListActivity) vip).onFooterLoad(null);
		AppDriver.settle(800);
		vip.findViewById(R.id.d_select).performClick();
		// This filter opens as a popup window rather than a dialog, so its list is taken from the
		// application's latest popup.
		ListView hospitals = (ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView().findViewById(R.id.f_listview);
		tapRow(hospitals, 1);
		AppDriver.settle(1000);
		assertEquals(Arrays.asList("张建国", "李慧"), names(list));
		tapRow(list, 1);
		Activity page = AppDriver.follow(vip);
		// Row 1 opens the DoctorInfoDesc of the version-two package, not the one in this package.
		assertTrue(page instanceof com.renlevel.two.version.DoctorInfoDesc);
		AppDriver.settle(1000);
		// Before payment, the VIP button leads to DatingBuy and then OnLinePay.
		page.findViewById(R.id.vip_dating_save).performClick();
		Activity buy = AppDriver.follow(page);
		assertTrue(buy instanceof DatingBuy);
		buy.findViewById(R.id.dating_buy_save).performClick();
		AppDriver.settle(1000);
		Activity pay = AppDriver.follow(buy);
		assertTrue(pay instanceof OnLinePay);
		pay.findViewById(R.id.pay_alipay).performClick();
		AppDriver.settle(1000);
		// Choosing the pay option creates an order of product type 6 that stays unpaid (i_status
		// 0).
		JsonObject order = vipOrder(user);
		assertEquals("6", State.str(order, "i_product_type"));
		assertEquals("0", State.str(order, "i_status"));

		// the back office marks the order paid: the doctor page now books a visit
		order.addProperty("i_status", "1");
		// Setting i_status on the object that vipOrder returned changes the server's row in place,
		// and the reload below depends on that.
		Intent again = new Intent();
		// The same adapter item is passed as the doctor extra, so the page opens for that doctor
		// without going through the list.
		again.putExtra("doctor", (java.io.Serializable) list.getAdapter().getItem(1));
		page = AppDriver.launch(com.renlevel.two.version.DoctorInfoDesc.class, again);
		AppDriver.settle(1000);
		page.findViewById(R.id.vip_dating_save).performClick();
		Activity booking = AppDriver.follow(page);
		// With a paid order, the same button leads to LineBooking instead of the purchase flow.
		assertTrue(booking instanceof LineBooking);
		((EditText) booking.findViewById(R.id.line_booking_sfcode)).setText("44010219800101123X");
		((EditText) booking.findViewById(R.id.line_booking_context)).setText("复查血糖");
		java.util.Calendar day = java.util.Calendar.getInstance();
		TextView time = (TextView) booking.findViewById(R.id.line_book_time);
		// Today's date in yyyy-M-d form is refused with a toast, because only days after today can
		// be booked.
		time.setText(new java.text.SimpleDateFormat("yyyy-M-d").format(day.getTime()));
		booking.findViewById(R.id.line_booking_bnt).performClick();
		assertEquals("对不起，你只能预约今天以后的时间！", ShadowToast.getTextOfLatestToast());
		// Two days ahead is accepted.
		day.add(java.util.Calendar.DATE, 2);
		time.setText(new java.text.SimpleDateFormat("yyyy-M-d").format(day.getTime()));
		booking.findViewById(R.id.line_booking_bnt).performClick();
		AppDriver.settle(1000);
		assertEquals("预约成功，请等待确认", ShadowToast.getTextOfLatestToast());
		// The booking row links doctor 2, the paid order's id and the typed request.
		JsonObject visit = AppDriver.state().where("dating", "v_userid", user).get(0);
		assertEquals("2", State.str(visit, "v_doctor_id"));
		assertEquals(State.str(order, "v_order_id"), State.str(visit, "v_order_id"));
		assertEquals("复查血糖", State.str(visit, "v_request_need"));
	}

	@Test
	public void aPullUpOnTheVipDoctorsShowsTheSecondPage() throws Exception {
		AppDriver.logIn("13700000708", "is_full_info", "1", "v_seqid", "seq13700000708");
		List<JsonObject> added = new ArrayList<JsonObject>();
		// Nine more type-6 products for other doctors push the VIP list past one page.
		for (String doctor : new String[] { "3", "4", "6", "7", "8", "9", "10", "11", "12" }) {
			JsonObject p = new JsonObject();
			p.addProperty("v_doctor_id", doctor);
			p.addProperty("i_product_type", 6);
			p.addProperty("v_product_name", "VIP专家预约");
			p.addProperty("n_price", "100.00");
			added.add(AppDriver.state().insert("product", "v_product_id", p));
		}
		try {
			Activity vip = AppDriver.launch(com.renlevel.two.version.YYMyFriendListActivity.class, null);
			AppDriver.settle(1200);
			ListView list = (ListView) vip.findViewById(R.id.mListView);
			// The first page holds 10 doctors, and the footer load adds the remaining 2, for 12.
			assertEquals(10, names(list).size());
			((com.renlevel.two.version.YYMyFriendListActivity) vip).onFooterLoad(null);
			AppDriver.settle(1000);
			assertEquals(12, names(list).size());
		} finally {
			// Runs even when an assertion fails, so the added products do not stay in the shared
			// server's product table.
			for (JsonObject p : added) {
				AppDriver.state().table("product").remove(p);
			}
		}
	}

	@Test
	public void myBookingsFilterAndAFinishedVisitIsRated() throws Exception {
		String user = AppDriver.logIn("13700000706", "is_full_info", "1", "v_seqid", "seq13700000706");
		// Seeds two bookings, each given as a doctor id and an is_friend flag: doctor 1 marked as
		// a friend and doctor 5 not.
		for (String[] b : new String[][] { { "1", "1" }, { "5", "0" } }) {
			JsonObject row = new JsonObject();
			row.addProperty("v_userid", user);
			row.addProperty("v_doctor_id", b[0]);
			row.addProperty("is_friend", b[1]);
			row.addProperty("d_request_date", "1767225600");
			row.addProperty("i_request_status", "1");
			row.addProperty("i_dating_status", "1");
			row.addProperty("i_appraise", "0");
			AppDriver.state().insert("dating", "v_request_id", row);
		}
		MyDatingList screen = AppDriver.launch(MyDatingList.class, null);
		AppDriver.settle(1000);
		ListView list = (ListView) screen.findViewById(R.id.ijk_list_listview);
		// Counted on the adapter directly, without the DoctorBean filter that names uses.
		assertEquals(4, list.getAdapter().getCount());
		screen.findViewById(R.id.doctor_online_search).performClick();
		// The filter list is again a popup; its row 2 cuts the list to 3 items, with the doctor-1
		// booking at position 1.
		ListView filter = (ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_dialog);
		tapRow(filter, 2);
		AppDriver.settle(1000);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("张建国", ((com.brivovo.renlevel.bean.DatingBean) list.getAdapter().getItem(1)).getV_real_name());

		// Opening that booking leads to MyDatingInfo, where the text sent is stored as the rating.
		tapRow(list, 1);
		Activity info = AppDriver.follow(screen);
		assertTrue(info instanceof MyDatingInfo);
		((EditText) info.findViewById(R.id.input_sms)).setText("医生很耐心");
		info.findViewById(R.id.send_sms).performClick();
		AppDriver.settle(1000);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// The first doctor-1 booking of any user is only a fallback; the loop replaces it with
		// this user's doctor-1 row, so another user's booking is never the one checked.
		JsonObject rated = AppDriver.state().where("dating", "v_doctor_id", "1").get(0);
		for (JsonObject r : AppDriver.state().where("dating", "v_userid", user)) {
			if ("1".equals(State.str(r, "v_doctor_id"))) {
				rated = r;
			}
		}
		assertEquals("1", State.str(rated, "i_appraise"));
		assertEquals("医生很耐心", State.str(rated, "v_appraise_content"));
	}
}
