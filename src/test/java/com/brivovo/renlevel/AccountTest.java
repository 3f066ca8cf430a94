/*
 * Robolectric tests drive the account screens end to end against a server that AppDriver starts
 * once for the class. Each test seeds or reads the server's State, always inside a block
 * synchronized on it, and uses its own phone number so rows never collide. UI steps type into
 * fields, click and then let AppDriver settle, and follow into the next activity started. The
 * checks then compare toasts, the static CacheUtil login fields, saved preferences and server
 * rows.
 */
package com.brivovo.renlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.common.MyApplication;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.util.TimeUtil;
import com.google.gson.JsonObject;
import com.renlevel.two.version.ForgePassWordActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * One server for the whole class, so its data builds up across tests and no test may reuse
	 * another's phone number.
	 */
	@BeforeClass
	public static void server() throws Exception {
		AppDriver.startServer();
	}

	/**
	 * Clears the static login cache before each test so every test starts logged out, whatever ran
	 * before.
	 */
	@Before
	public void loggedOut() {
		CacheUtil.user = null;
		CacheUtil.userid = 0;
		CacheUtil.userName = "";
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private static JsonObject user(String phone) {
		// Every read and write of the server state in this class holds the state's monitor.
		synchronized (AppDriver.state()) {
			// A null result is read by the tests as no such user.
			return AppDriver.state().find("user", "v_phone", phone);
		}
	}

	private static String code(String phone) {
		synchronized (AppDriver.state()) {
			// Null when no code has been texted for that number.
			return State.str(AppDriver.state().find("smscode", "v_phone", phone), "v_code");
		}
	}

	/** A registered user of the test's own phone number. */
	private static void registered(String phone, String pwd) {
		// Seeds a user row directly, skipping the registration screens.
		JsonObject u = new JsonObject();
		u.addProperty("v_phone", phone);
		u.addProperty("v_password", pwd);
		u.addProperty("i_sex", 1);
		u.addProperty("v_rl_voip", "voip" + phone);
		synchronized (AppDriver.state()) {
			AppDriver.state().insert("user", "v_login_id", u);
			// The key the insert left in v_login_id is read back with State.num and stored again
			// as a number, the value later compared with CacheUtil.userid.
			u.addProperty("v_login_id", State.num(u, "v_login_id"));
		}
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Waits 1200 ms so the click's request and its toast finish before the next assertion.
		AppDriver.settle(1200);
	}

	/** Logs in on the login screen as the user would. */
	private static LoginActivity login(String phone, String pwd) {
		LoginActivity login = AppDriver.launch(LoginActivity.class, null);
		type(login, R.id.login_username, phone);
		type(login, R.id.login_pwd, pwd);
		click(login, R.id.login_go);
		return login;
	}

	@Test
	public void registerWithTheTextedCode() {
		String phone = "13860000601";
		RegiestActivity reg = AppDriver.launch(RegiestActivity.class, null);
		type(reg, R.id.rg_username, phone);
		AppDriver.settle(800);
		type(reg, R.id.rg_pwd, "secret601");
		type(reg, R.id.rg_two_tjid, "A77");
		click(reg, R.id.rg_bnt);
		// With no code, the submit is refused before any account is made.
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

		click(reg, R.id.rg_code_bnt);
		String code = code(phone);
		assertNotNull(code);
		// Picks a value that differs from the texted code, so this guess is always wrong.
		type(reg, R.id.rg_code, code.equals("123456") ? "654321" : "123456");
		click(reg, R.id.rg_bnt);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A wrong code must leave no user row behind.
		assertNull(user(phone));

		type(reg, R.id.rg_code, code);
		click(reg, R.id.rg_bnt);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		AppDriver.settle(800);
		JsonObject u = user(phone);
		assertTrue(reg.isFinishing());
		// Registration also logs in, stores the invite code and binds the push alias to the new
		// user id.
		assertEquals(State.num(u, "v_login_id"), CacheUtil.userid);
		assertEquals("A77", State.str(u, "v_invite_code"));
		assertEquals("push alias bound", String.valueOf(CacheUtil.userid), State.str(u, "push_alias"));

		RegiestActivity again = AppDriver.launch(RegiestActivity.class, null);
		type(again, R.id.rg_username, phone);
		AppDriver.settle(800);
		// An already registered number is refused just from typing it.
		assertEquals("该号码已经被注册，请直接登录！", ShadowToast.getTextOfLatestToast());
		again.findViewById(R.id.login_forget_pwd).performClick();
		Activity agreement = AppDriver.follow(again);
		assertEquals("file:///android_asset/xieyi.html",
				shadowOf((android.webkit.WebView) agreement.findViewById(R.id.textinfo)).getLastLoadedUrl());
	}

	@Test
	public void loginKeepsTheAccountAndTheNextStartLogsInAgain() {
		String phone = "13860000602";
		registered(phone, "secret602");
		// A wrong password leaves the user logged out and the login screen open.
		LoginActivity bad = login(phone, "wrong602");
		assertEquals("用户名或密码错误，请重新登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, CacheUtil.userid);
		assertTrue(!bad.isFinishing());

		LoginActivity login = login(phone, "secret602");
		assertTrue(login.isFinishing());
		assertEquals(State.num(user(phone), "v_login_id"), CacheUtil.userid);
		assertEquals(phone, CacheUtil.user.getV_phone());
		assertEquals(State.str(user(phone), "v_token"), CacheUtil.user.getV_token());
		// The server address cached after login must be the local test host.
		assertEquals("127.0.0.1", CacheUtil.ronglianServer);
		assertEquals(phone, MyApplication.yzy_setting_config.getString("username", ""));
		assertEquals("secret602", MyApplication.yzy_setting_config.getString("password", ""));
		// The phone is checked with contains, so the saved list may hold other numbers too.
		assertTrue(login.getSharedPreferences("userPhoneconfig", Context.MODE_PRIVATE)
				.getString("userphone", "").contains(phone));

		// Clearing the cache stands for a new start; MainActivity must log in again from the saved
		// credentials.
		CacheUtil.user = null;
		CacheUtil.userid = 0;
		AppDriver.launch(MainActivity.class, null);
		AppDriver.settle(1500);
		assertEquals(State.num(user(phone), "v_login_id"), CacheUtil.userid);
	}

	@Test
	public void forgottenPasswordIsResetWithTheCode() {
		String phone = "13860000603";
		registered(phone, "old603");
		ForgePassWordActivity forget = AppDriver.launch(ForgePassWordActivity.class, null);
		type(forget, R.id.login_username, phone);
		click(forget, R.id.getyz);
		assertEquals("验证码已发送，请注意查收短信", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.login_pwd, "new603");
		// "1" is the wrong code, so the reset is refused first.
		type(forget, R.id.login_yz, "1");
		click(forget, R.id.SubmitPASS);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		type(forget, R.id.login_yz, code(phone));
		List<String> sent = AppDriver.requests();
		click(forget, R.id.SubmitPASS);
		assertTrue(forget.isFinishing());
		// the new password went in the body, not in the address
		assertTrue(sent.toString(), sent.get(0).startsWith("POST ") && !sent.get(0).contains("new603"));
		// The new password now logs in.
		assertTrue(login(phone, "new603").isFinishing());
	}

	@Test
	public void changedPasswordReplacesTheOldOne() {
		String phone = "13860000604";
		registered(phone, "old604");
		login(phone, "old604");
		ChangePassword change = AppDriver.launch(ChangePassword.class, null);
		type(change, R.id.c_old_pwd, "nope604");
		type(change, R.id.c_new_one_pwd, "new604");
		type(change, R.id.c_new_two_pwd, "new604");
		click(change, R.id.login_go);
		// A wrong old password is refused before anything changes.
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

		type(change, R.id.c_old_pwd, "old604");
		click(change, R.id.login_go);
		assertTrue(change.isFinishing());
		assertEquals("new604", MyApplication.yzy_setting_config.getString("password", ""));
		// Logged out so the next two logins each start fresh.
		CacheUtil.userid = 0;
		// The old password no longer logs in.
		assertTrue(!login(phone, "old604").isFinishing());
		assertTrue(login(phone, "new604").isFinishing());
	}

	@Test
	public void accountPageEditsTheUserAndLogsOut() {
		String phone = "13860000605";
		registered(phone, "pwd605");
		login(phone, "pwd605");
		UserInfo info = AppDriver.launch(UserInfo.class, null);
		click(info, R.id.version_upload_ll);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

		info.findViewById(R.id.user_info_img).performClick();
		Activity desc = AppDriver.follow(info);
		type(desc, R.id.user_info_name, "李明");
		type(desc, R.id.user_info_birthday, "1990-5-6");
		// The account was seeded with i_sex 1, so choosing the woman option must store 0.
		desc.findViewById(R.id.rb_woman).performClick();
		click(desc, R.id.login_go);
		JsonObject u = user(phone);
		assertEquals("李明", State.str(u, "v_name"));
		// The birthday typed as 1990-5-6 must come back zero-padded.
		assertEquals("1990-05-06", TimeUtil.getformatTime(State.str(u, "d_birthday"), "yyyy-MM-dd"));
		assertEquals("0", State.str(u, "i_sex"));
		Activity shown = AppDriver.follow(desc);
		assertEquals("李明", ((TextView) shown.findViewById(R.id.user_info_name)).getText().toString());

		click(shown, R.id.user_info_logout);
		assertEquals(0, CacheUtil.userid);
		// Logout clears the server token, the saved password and the cached id, then opens the
		// login screen.
		assertNull(State.str(user(phone), "v_token"));
		assertEquals("", MyApplication.yzy_setting_config.getString("password", ""));
		assertTrue(AppDriver.follow(shown) instanceof LoginActivity);
	}

	@Test
	public void loggedOutMenuLeadsToRegisterLoginAndAbout() {
		// Still logged out from the @Before step, so the centre shows register, login and about.
		UserCenter center = AppDriver.launch(UserCenter.class, null);
		center.findViewById(R.id.user_center_renlevel_info).performClick();
		Activity about = AppDriver.follow(center);
		assertEquals("file:///android_asset/info.html",
				shadowOf((android.webkit.WebView) about.findViewById(R.id.textinfo)).getLastLoadedUrl());
		center.findViewById(R.id.user_center_reg_image).performClick();
		assertTrue(AppDriver.follow(center) instanceof RegiestActivity);
		// A fresh UserCenter for the third link.
		center = AppDriver.launch(UserCenter.class, null);
		center.findViewById(R.id.user_center_login_image).performClick();
		assertTrue(AppDriver.follow(center) instanceof LoginActivity);
	}

	@Test
	public void healthProfileIsSavedAndShownAgain() {
		String phone = "13860000606";
		registered(phone, "pwd606");
		JsonObject u = user(phone);
		synchronized (AppDriver.state()) {
			for (int i = 1; i <= 7; i++) {
				// Seeds info_1 to info_7 and a seconds timestamp as birthday but no name, which is
				// what sends this login to the profile form.
				u.addProperty("info_" + i, i == 3 ? "广州市第一人民医院," : i == 7 ? "2" : "1");
			}
			u.addProperty("d_birthday", "315590400");
		}
		LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent().putExtra("istrue", "true"));
		type(login, R.id.login_username, phone);
		type(login, R.id.login_pwd, "pwd606");
		click(login, R.id.login_go);
		Activity profile = AppDriver.follow(login);
		assertTrue("no name yet: the profile form", profile instanceof UserInfoBase3);
		AppDriver.settle(800);
		int width = profile.findViewById(R.id.user_info_base_name).getWidth();
		assertTrue(width > 0);
		for (int id : new int[] { R.id.user_info_base_familyhospita, R.id.user_info_base_familyhospita1, R.id.user_info_base_familyhospita2 }) {
			// The name field and all three hospital fields must be equally wide.
			assertEquals("the hospital fields are as wide as the name", width, profile.findViewById(id).getWidth());
		}
		type(profile, R.id.user_info_base_name, "王五");
		type(profile, R.id.user_info_base_familyhospita1, "某某诊所");
		click(profile, R.id.rigth_submit);
		assertEquals("所填医院必须属于贝多提供的医院", ShadowToast.getTextOfLatestToast());
		// The refused hospital must leave the name unsaved.
		assertNull(State.str(user(phone), "v_name"));

		type(profile, R.id.user_info_base_familyhospita1, "深圳市人民医院");
		// 需要 then 不需要 家庭医生: the consultation answers go out empty and are kept as none
		profile.findViewById(R.id.rb_need).performClick();
		profile.findViewById(R.id.rb_noneed).performClick();
		click(profile, R.id.rigth_submit);
		assertNull(State.str(user(phone), "info_8"));
		// info_3 holds the hospitals joined with trailing commas: the seeded first one, then the
		// new second one.
		assertEquals("广州市第一人民医院,深圳市人民医院,", State.str(user(phone), "info_3"));
		assertEquals("王五", CacheUtil.user.getV_name());
		assertTrue(AppDriver.follow(profile) instanceof MainActivity);

		Activity again = AppDriver.launch(UserInfoBase3.class, null);
		AppDriver.settle(800);
		assertEquals("王五", ((TextView) again.findViewById(R.id.user_info_base_name)).getText().toString());
		assertEquals("深圳市人民医院", ((TextView) again.findViewById(R.id.user_info_base_familyhospita1)).getText().toString());
		// The stored seconds timestamp must show as a yyyy-MM-dd date.
		assertEquals(TimeUtil.TimeStamp2Date(315590400L, "yyyy-MM-dd"),
				((TextView) again.findViewById(R.id.user_info_base_birthday)).getText().toString());
	}

	@Test
	public void untickedFamilyRoleLeavesTheOtherRolesSaved() {
		String phone = "13860000607";
		registered(phone, "pwd607");
		JsonObject u = user(phone);
		synchronized (AppDriver.state()) {
			// Starts at 2, so info_1, the family roles, begins empty.
			for (int i = 2; i <= 7; i++) {
				u.addProperty("info_" + i, i == 3 ? "广州市第一人民医院," : i == 7 ? "2" : "1");
			}
			u.addProperty("v_name", "赵六");
			u.addProperty("d_birthday", "315590400");
		}
		login(phone, "pwd607");
		Activity profile = AppDriver.launch(UserInfoBase3.class, null);
		AppDriver.settle(800);
		profile.findViewById(R.id.user_info_family_ll).performClick();
		// The roles picker is the most recent dialog shown.
		android.app.Dialog roles = ShadowDialog.getLatestDialog();
		ListView list = (ListView) roles.findViewById(R.id.f_listview);
		// 父亲 (1) and 外婆 (11) ticked, then 父亲 unticked
		for (int pos : new int[] { 0, 10, 0 }) {
			// Each click gets a fresh item view from the adapter, and clicking the same position
			// twice toggles it off.
			list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		}
		roles.findViewById(R.id.end).performClick();
		click(profile, R.id.rigth_submit);
		// Commas are stripped, so only the one remaining role, 11, is checked, whatever separators
		// are kept.
		assertEquals("11", State.str(user(phone), "info_1").replace(",", ""));
	}
}
