/*
 * Drives the app's screens under Robolectric against one stub server, which is started before the
 * first test of the class, so every test shares its state. Each test seeds or edits server rows,
 * sets or clears the static login in CacheUtil, launches a screen through AppDriver and clicks
 * views. It then follows the activity each step starts and lets replies arrive with settle before
 * checking toasts, views and server tables. The helpers rows, openActivity, shows and page find
 * list rows, the detail screen and the HTML it loaded. Each test logs in with its own phone
 * number, so the rows a test adds stay apart from other tests' rows.
 */
package com.brivovo.renlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.renlevel.http.CacheUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renlevel.httpbuyactivity.JavaScriptObject;
import com.renlevel.two.version.HD_Detial;
import com.renlevel.two.version.MyyhqHDList;
import com.renlevel.two.version.OnLinePayhd;
import com.renlevel.two.version.PLlistActivity;
import com.renlevel.two.version.YYMyFriendListActivity;
import com.renlevel.two.version.OrderSbumitActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

	/**
	 * Runs once per class: startServer stops any running server and starts one seeded from its
	 * data file, so rows written by one test stay visible to the tests run after it.
	 */
	@BeforeClass
	public static void server() throws Exception {
		AppDriver.startServer();
	}

	/** A user's fields with the health profile filled. */
	private static final String[] FULL = { "v_name", "张三", "info_1", "170", "is_full_info", "1" };

	/** Lets the main looper run until the list shows rows. */
	private static ListView rows(ListView list) {
		// Polls at most 20 times, each settling at least 500 ms. It returns the list even if it is
		// still empty, leaving the caller's index or assertion to fail.
		for (int wait = 0; wait < 20 && list.getAdapter().getCount() == 0; wait++) {
			AppDriver.settle(500);
		}
		return list;
	}

	/** Opens the activities tab of the main screen and taps the activity with that name. */
	private static HD_Detial openActivity(String name) {
		// A fresh MainActivity is launched on each call, with whatever login CacheUtil holds at
		// that moment.
		MainActivity main = AppDriver.launch(MainActivity.class, null);
		// The tap makes the tab's fragment be added to content, so its list is read from the last
		// child.
		main.findViewById(R.id.contacts_layout).performClick();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.content);
		// the activities tab's fragment is added last
		ListView list = rows((ListView) tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.mListView));
		// Each row's view is built anew with getView and searched for an exact text match. The
		// first match is clicked through the list's listener, which must start HD_Detial or the
		// cast below fails.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (shows(list.getAdapter().getView(i, null, list), name)) {
				shadowOf(list).performItemClick(i);
				HD_Detial hd = (HD_Detial) AppDriver.follow(main);
				// The wait lets the detail reply arrive and the WebView be loaded, which page
				// reads.
				AppDriver.settle(1000);
				return hd;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	/**
	 * Searches depth first: true when the view is a TextView with exactly that text, otherwise
	 * when any descendant matches. A non-group view skips the loop because instanceof is checked
	 * first.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static String page(HD_Detial hd) {
		// Reads the HTML last given to loadDataWithBaseURL on the detail WebView, so a page must
		// already be loaded, as the settle in openActivity gives.
		return shadowOf((WebView) hd.findViewById(R.id.HD_detialweb)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void anActivityIsOrderedAndThePaymentAnswersUnpaid() {
		JsonObject c = new JsonObject();
		c.addProperty("v_product_id", "5");
		c.addProperty("v_login_id", "0");
		c.addProperty("v_phone", "13712345678");
		c.addProperty("content", "医生讲得很细");
		c.addProperty("c_time", 1750000000L);
		// Locks the state object, as logIn does, while adding the row the server's threads also
		// read.
		synchronized (AppDriver.state()) {
			AppDriver.state().insert("product_comment", "v_com_id", c);
		}
		// Clears the login so the page bridge below sees no user.
		CacheUtil.user = null;
		CacheUtil.userid = 0;
		HD_Detial hd = openActivity("高血压家庭监测指导");
		assertTrue(page(hd).contains("医生讲得很细"));
		// The commenter's phone shows only its first three and last four digits, with four stars
		// between.
		assertTrue(page(hd).contains("137****5678"));
		// the page's bridge: reviews need a login
		JavaScriptObject js = (JavaScriptObject) shadowOf((WebView) hd.findViewById(R.id.HD_detialweb))
				.getJavascriptInterface("myjs");
		// Calls the bridge method directly, as the page's script would; with no user it starts
		// LoginActivity.
		js.myCommon();
		assertTrue(AppDriver.follow(hd) instanceof LoginActivity);

		// Once logIn has filled CacheUtil, the same call opens CommentList for product 5, the id
		// the seeded comment was filed under.
		String id = AppDriver.logIn("13710001001", FULL);
		js.myCommon();
		Activity comments = AppDriver.follow(hd);
		assertTrue(comments instanceof CommentList);
		assertEquals(5, comments.getIntent().getIntExtra("v_product_id", 0));

		Button join = (Button) hd.findViewById(R.id.hd_submit);
		assertEquals("参加活动", join.getText().toString());
		join.performClick();
		OrderSbumitActivity form = (OrderSbumitActivity) AppDriver.follow(hd);
		// Tapping minus at the starting quantity of 1 only shows the toast. One tap on plus then
		// raises it to 2, as the stored order's i_quantity confirms.
		form.findViewById(R.id.minus_sum).performClick();
		assertEquals("购买数量不能小于1", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.maxs_sum).performClick();
		form.findViewById(R.id.submit_order).performClick();
		AppDriver.settle(1500);
		// get(0) expects this user's single order, which the submit created with i_status 0.
		JsonObject order = AppDriver.state().where("orders", "v_userid", id).get(0);
		assertEquals("5", State.str(order, "v_product_id"));
		assertEquals("2", State.str(order, "i_quantity"));
		assertEquals("0", State.str(order, "i_status"));
		OnLinePayhd pay = (OnLinePayhd) AppDriver.follow(form);
		assertTrue(AppDriver.texts(pay).contains("￥98"));
		pay.findViewById(R.id.pay_alipay).performClick();
		AppDriver.settle(300);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEndedActivityCannotBeJoined() {
		// This activity's seeded data makes the join button show the ended label and stay
		// disabled.
		HD_Detial hd = openActivity("糖尿病健康管理讲座");
		Button join = (Button) hd.findViewById(R.id.hd_submit);
		assertEquals("已结束", join.getText().toString());
		assertTrue(!join.isEnabled());
	}

	@Test
	public void aRedPacketIsClaimedOnceTheProfileIsFilledAndShowsInMyCoupons() {
		// v_name is blank and is_full_info is unset, so the claim below is refused.
		String id = AppDriver.logIn("13710001002", "v_name", "");
		HD_Detial hd = openActivity("家庭医生签约九折券");
		hd.findViewById(R.id.hd_submit).performClick();
		AppDriver.settle(1500);
		assertEquals("请先完善健康档案再领取", ShadowToast.getTextOfLatestToast());
		// The refusal starts the profile form and finishes the detail screen, and no hongbao row
		// is written.
		assertTrue(AppDriver.follow(hd) instanceof UserInfoBase3);
		assertTrue(hd.isFinishing());
		assertTrue(AppDriver.state().where("hongbao", "v_userid", id).isEmpty());

		// The flag is set on the server's stored user row, so the next claim reads the profile as
		// complete.
		AppDriver.state().find("user", "v_login_id", id).addProperty("is_full_info", "1");
		hd = openActivity("家庭医生签约九折券");
		hd.findViewById(R.id.hd_submit).performClick();
		AppDriver.settle(1500);
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		// v_actid 3 is the id of the packet activity that was claimed.
		assertEquals("3", State.str(AppDriver.state().where("hongbao", "v_userid", id).get(0), "v_actid"));
		Activity mine = AppDriver.follow(hd);
		assertTrue(mine instanceof MyyhqHDList);
		ListView coupons = rows((ListView) mine.findViewById(R.id.mListView));
		assertEquals(1, coupons.getAdapter().getCount());
		assertTrue(shows(coupons.getAdapter().getView(0, null, coupons), "家庭医生签约九折券"));
		// a packet for VIP doctors leads on to booking one
		shadowOf(coupons).performItemClick(0);
		assertTrue(AppDriver.follow(mine) instanceof YYMyFriendListActivity);

		// A third open shows the packet as already taken: the button reads 已参与 and is disabled.
		Button join = (Button) openActivity("家庭医生签约九折券").findViewById(R.id.hd_submit);
		assertEquals("已参与", join.getText().toString());
		assertTrue(!join.isEnabled());
	}

	@Test
	public void anArticleIsReadAndCommented() {
		String id = AppDriver.logIn("13710001004", FULL);
		MainActivity main = AppDriver.launch(MainActivity.class, null);
		// Switches to the articles tab; its fragment is the second-last child of content.
		main.findViewById(R.id.find_layout).performClick();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.content);
		// the articles tab's fragment is the one before the activities tab's
		ListView list = rows((ListView) tabs.getChildAt(tabs.getChildCount() - 2).findViewById(R.id.mListView));
		assertTrue(shows(list.getAdapter().getView(0, null, list), "体检报告怎么看"));
		shadowOf(list).performItemClick(0);
		Activity article = AppDriver.follow(main);
		assertTrue(article instanceof IjkInfo);
		AppDriver.settle(1500);
		assertEquals("体检报告怎么看", ((TextView) article.findViewById(R.id.ijk_info_title)).getText().toString());
		assertEquals("0", ((TextView) article.findViewById(R.id.plimg_txt)).getText().toString());

		// the user taps the 写评论 label
		java.util.ArrayList<View> label = new java.util.ArrayList<View>();
		// The label is tapped with real touch events at a point 5 px inside its top-left corner,
		// in window coordinates. Sent through the decor view, the tap reaches whichever view under
		// that point handles it, not only the label's own click.
		View decor = article.getWindow().getDecorView();
		decor.findViewsWithText(label, "写评论", View.FIND_VIEWS_WITH_TEXT);
		int[] at = new int[2];
		label.get(0).getLocationInWindow(at);
		// A DOWN then an UP at the same point, both with time 0, make one tap.
		for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP }) {
			decor.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
		}
		AppDriver.settle(100);
		Activity comments = AppDriver.follow(article);
		assertTrue(comments instanceof PLlistActivity);
		AppDriver.settle(1000);
		// An empty submit only shows the toast; the text is filled in afterwards.
		comments.findViewById(R.id.SubmitPlEdit).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) comments.findViewById(R.id.plEdit)).setText("写得很清楚");
		comments.findViewById(R.id.SubmitPlEdit).performClick();
		AppDriver.settle(1500);
		// The stored comment is tied to article id 2, the one opened from row 0.
		assertEquals("2", State.str(AppDriver.state().where("icomment", "v_userid", id).get(0), "v_zxid"));
		ListView shown = (ListView) comments.findViewById(R.id.mListView);
		assertTrue(shows(shown.getAdapter().getView(0, null, shown), "写得很清楚"));
	}

	@Test
	public void theArticlesComeBackWithTheRemadeMainScreenAndAFailedPageIsAskedForAgain() {
		AppDriver.logIn("13710001006", FULL);
		// Keeps the controller so the screen can be recreated and later destroyed.
		ActivityController<MainActivity> screen = AppDriver.screen(MainActivity.class, null);
		screen.get().findViewById(R.id.find_layout).performClick();
		AppDriver.settle(1000);
		// the system makes the screen anew, as after a rotation, with the tabs it had
		screen.recreate();
		AppDriver.settle(1000);
		ContactsFragment articles = null;
		// Takes the first ContactsFragment the rebuilt screen restored, then waits for it to
		// reload its list.
		for (android.app.Fragment f : screen.get().getFragmentManager().getFragments()) {
			if (articles == null && f instanceof ContactsFragment) {
				articles = (ContactsFragment) f;
			}
		}
		ListView list = rows((ListView) articles.getView().findViewById(R.id.mListView));
		assertTrue(shows(list.getAdapter().getView(0, null, list), "体检报告怎么看"));

		// the next page fails while the column is away, and the next pull asks for it again
		JsonObject column = AppDriver.state().find("lanmu", "i_seqid", "1");
		// The same row object is removed and later added back, so its fields are unchanged when
		// the column returns.
		AppDriver.state().table("lanmu").remove(column);
		// Records only the requests sent from here on through the current client; the two footer
		// loads below are the ones expected.
		List<String> sent = AppDriver.requests();
		articles.onFooterLoad(null);
		AppDriver.settle(1000);
		AppDriver.state().table("lanmu").add(column);
		articles.onFooterLoad(null);
		AppDriver.settle(1000);
		// Exactly two requests, the second still asking for p=2, show that the failed page did not
		// move the page counter on.
		assertEquals(2, sent.size());
		assertTrue(sent.toString(), sent.get(1).contains("p=2"));

		// the user leaves while a page is under way, and it fails
		AppDriver.state().table("lanmu").remove(column);
		articles.onFooterLoad(null);
		// The screen is destroyed while the page is in flight; the settle lets the failing reply
		// arrive afterwards. The column is then restored for later tests.
		screen.pause().stop().destroy();
		AppDriver.settle(1000);
		AppDriver.state().table("lanmu").add(column);
	}

	@Test
	public void theGuideActivityLeadsThroughLoginToItsPageAndItsRedPacket() {
		String id = AppDriver.logIn("13710001003", FULL);
		// Gives the stored user a password so the login screen below can sign in with it.
		AppDriver.state().find("user", "v_login_id", id).addProperty("v_password", "123456");
		// Clears the login so the guide's flow goes through registration and login.
		CacheUtil.user = null;
		CacheUtil.userid = 0;
		android.content.Intent start = new android.content.Intent();
		// The guide row (is_guide 1) is turned into an Hd_Bean with Gson and passed as the hdbean
		// extra.
		start.putExtra("hdbean", new Gson().fromJson(AppDriver.state().find("hd", "is_guide", "1"), com.brivovo.renlevel.bean.Hd_Bean.class));
		HdSelectActivity select = AppDriver.launch(HdSelectActivity.class, start);
		select.findViewById(R.id.clicmain).performClick();
		assertTrue(AppDriver.follow(select) instanceof MainActivity);

		// A new HdSelectActivity is launched, because the first one has already handed off to
		// MainActivity.
		select = AppDriver.launch(HdSelectActivity.class, start);
		select.findViewById(R.id.gethb).performClick();
		Activity register = AppDriver.follow(select);
		// The register screen receives the flag as the string "true", and the login and detail
		// screens keep it.
		assertEquals("true", register.getIntent().getStringExtra("istrue"));
		register.findViewById(R.id.xslogin).performClick();
		Activity login = AppDriver.follow(register);
		((TextView) login.findViewById(R.id.login_username)).setText("13710001003");
		((TextView) login.findViewById(R.id.login_pwd)).setText("123456");
		login.findViewById(R.id.login_go).performClick();
		AppDriver.settle(2000);
		HD_Detial hd = (HD_Detial) AppDriver.follow(login);
		assertEquals("true", hd.istrue);
		AppDriver.settle(500);
		assertTrue(page(hd).contains("新用户注册领20元现金红包"));
		hd.findViewById(R.id.hd_submit).performClick();
		AppDriver.settle(1500);
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		// v_actid 2 is the guide activity's id.
		assertEquals("2", State.str(AppDriver.state().where("hongbao", "v_userid", id).get(0), "v_actid"));
		// the guide's flow goes on to the main screen behind My coupons
		assertTrue(AppDriver.follow(hd) instanceof MainActivity);
	}

	/** Opens a form row's picker, taps the given rows of its first list (then of its second), and confirms. */
	private static void pick(Activity form, int row, int pos, int child) {
		// The row tap opens a dialog, which is then taken as the latest one shown.
		form.findViewById(row).performClick();
		android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ListView list = (ListView) dlg.findViewById(R.id.f_listview);
		// The clicked row view is built with getView; position and id are both pos.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		// A child of -1 skips the second list.
		if (child >= 0) {
			ListView children = (ListView) dlg.findViewById(R.id.c_listview);
			children.performItemClick(children.getAdapter().getView(child, null, children), child, child);
		}
		View end = dlg.findViewById(R.id.end);
		// Confirms only when the dialog has an end button and is still open, since a pick may
		// already have closed it.
		if (end != null && dlg.isShowing()) {
			end.performClick();
		}
	}

	@Test
	public void theGuideActivityLeadsANewUserThroughRegistrationAndTheHealthProfile() {
		String phone = "13710001011";
		CacheUtil.user = null;
		CacheUtil.userid = 0;
		// The permission is granted up front so the registration screen finds it already held.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		android.content.Intent start = new android.content.Intent();
		start.putExtra("hdbean", new Gson().fromJson(AppDriver.state().find("hd", "is_guide", "1"), com.brivovo.renlevel.bean.Hd_Bean.class));
		HdSelectActivity select = AppDriver.launch(HdSelectActivity.class, start);
		select.findViewById(R.id.gethb).performClick();
		Activity reg = AppDriver.follow(select);
		assertTrue(reg instanceof RegiestActivity);
		((EditText) reg.findViewById(R.id.rg_username)).setText(phone);
		AppDriver.settle(800);
		((EditText) reg.findViewById(R.id.rg_pwd)).setText("guide611");
		// The code button makes the server store an smscode row for the phone, which is read under
		// the state lock.
		reg.findViewById(R.id.rg_code_bnt).performClick();
		AppDriver.settle(1200);
		String code;
		synchronized (AppDriver.state()) {
			code = State.str(AppDriver.state().find("smscode", "v_phone", phone), "v_code");
		}
		((EditText) reg.findViewById(R.id.rg_code)).setText(code);
		reg.findViewById(R.id.rg_bnt).performClick();
		AppDriver.settle(1500);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		String id = State.str(AppDriver.state().find("user", "v_phone", phone), "v_login_id");
		// Registration leaves the new user's id in CacheUtil.userid.
		assertEquals(id, String.valueOf(CacheUtil.userid));

		// a new user has no health profile: the flow goes on to the form, flag passed on
		Activity form = AppDriver.follow(reg);
		assertTrue(form instanceof UserInfoBase3);
		assertEquals("true", form.getIntent().getStringExtra("istrue"));
		AppDriver.settle(800);
		// Submitting the empty form only shows the incomplete-form toast.
		form.findViewById(R.id.rigth_submit).performClick();
		assertEquals("请将资料填写完整", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.user_info_base_name)).setText("赵六");
		form.findViewById(R.id.rb_man).performClick();
		form.findViewById(R.id.user_info_birthday_ll).performClick();
		android.app.DatePickerDialog day = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The date picker's months count from 0, so 4 is May.
		day.updateDate(1980, 4, 6);
		day.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle(100);
		// Each picker takes its first row; the family-disease picker also takes the first row of
		// its second list.
		pick(form, R.id.user_info_family_ll, 0, -1);
		pick(form, R.id.user_info_familydisease_ll, 0, 0);
		pick(form, R.id.user_info_HealthK_ll, 0, -1);
		pick(form, R.id.user_info_HealthS_ll, 0, -1);
		pick(form, R.id.user_info_HealthSSum_ll, 0, -1);
		((EditText) form.findViewById(R.id.user_info_base_familyhospita)).setText("深圳市人民医院");
		form.findViewById(R.id.rb_noneed).performClick();
		form.findViewById(R.id.rigth_submit).performClick();
		AppDriver.settle(1500);
		assertEquals("恭喜您已成为贝多会员，并获100元红包", ShadowToast.getTextOfLatestToast());
		JsonObject u = AppDriver.state().find("user", "v_phone", phone);
		assertEquals("赵六", State.str(u, "v_name"));
		// The hospital text is stored with a trailing comma.
		assertEquals("深圳市人民医院,", State.str(u, "info_3"));
		// as the code stands, the saved profile leads to the main screen (UserInfoBase3 does not open HD_Detial)
		assertTrue(AppDriver.follow(form) instanceof MainActivity);
	}
}
