/*
 * Robolectric tests for device management against the same stub server: the hub's tiles, adding
 * and deleting devices and family members, binding devices to members, and the blood pressure and
 * blood sugar charts. Helpers write family, device, binding and reading rows straight into the
 * stub's tables, and the catalog row for a serial must already be in device_sn before device() can
 * copy it. Tests then drive the screens, follow the activities they start, and check toasts,
 * screen texts and the stub's tables after each step.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivovo.renlevel.http.CacheUtil;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	/**
	 * Started once for the class; tests keep apart by using a different phone number and user id
	 * each.
	 */
	@BeforeClass
	public static void server() throws Exception {
		AppDriver.startServer();
	}

	/** A member or device of the user, as the server holds them after addfamily/addDevice. */
	private static String member(int userid, String name, String sex) {
		// Height, weight and birthday are fixed; only owner, name and sex vary. The generated
		// member id is returned.
		JsonObject f = new JsonObject();
		f.addProperty("v_userid", String.valueOf(userid));
		f.addProperty("v_name", name);
		f.addProperty("i_sex", sex);
		f.addProperty("n_hight", "170");
		f.addProperty("n_weight", "60");
		f.addProperty("d_birth_day", "1960-1-1");
		return State.str(AppDriver.state().insert("family", "i_member_id", f), "i_member_id");
	}

	private static String device(int userid, String sn) {
		// Copies the catalog row for the serial so the stored device has its type fields. deepCopy
		// leaves the catalog row unchanged, and an unknown serial makes find return null and this
		// line throw.
		JsonObject d = AppDriver.state().find("device_sn", "v_device_sn", sn).deepCopy();
		d.addProperty("v_userid", String.valueOf(userid));
		d.addProperty("d_active_date", "1735689600");
		return State.str(AppDriver.state().insert("device", "v_device_id", d), "v_device_id");
	}

	private static void bind(String deviceId, String sn, String memberId) {
		JsonObject b = new JsonObject();
		b.addProperty("v_device_id", deviceId);
		b.addProperty("v_device_sn", sn);
		b.addProperty("i_member_id", memberId);
		// One row per member: binding two members to a device takes two calls.
		AppDriver.state().insert("device_bind", "i_fd_id", b);
	}

	/** Logs in the user and binds a new blood sugar meter (a copy of BG2015000001 sold as sn) to a member. */
	private static void sugarMeter(String phone, int userid, String sn) {
		// The serial is made by cloning BG2015000001's catalog row, so it must be appended to
		// device_sn before device() looks it up.
		AppDriver.logIn(phone, "v_login_id", String.valueOf(userid));
		JsonObject sold = AppDriver.state().find("device_sn", "v_device_sn", "BG2015000001").deepCopy();
		sold.addProperty("v_device_sn", sn);
		AppDriver.state().table("device_sn").add(sold);
		bind(device(userid, sn), sn, member(userid, "王强", "1"));
	}

	private static GridView grid(Activity a, int id) {
		return (GridView) a.findViewById(id);
	}

	private static Activity clickItem(Activity a, int gridId, int position) {
		GridView g = grid(a, gridId);
		// Only the position is used, so no view is passed; follow returns the activity the click
		// started.
		g.performItemClick(null, position, position);
		return AppDriver.follow(a);
	}

	private static void choose(Activity a, int spinnerId, int position) {
		Spinner s = (Spinner) a.findViewById(spinnerId);
		s.setSelection(position);
		// The listener is called directly as well, so the screen reacts to the choice without
		// depending on setSelection dispatching it.
		s.getOnItemSelectedListener().onItemSelected(s, null, position, position);
	}

	private static void confirm() {
		// Accepts the most recent alert dialog, which is the delete or unbind confirmation just
		// opened, then waits for the server round trip.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle(1500);
	}

	@Test
	public void deviceManagerTilesOpenTheirScreensBehindLogin() {
		// userid 0 counts as logged out, so a tile must lead to the login screen.
		CacheUtil.userid = 0;
		DeviceManager hub = AppDriver.launch(DeviceManager.class, new Intent());
		hub.findViewById(R.id.sb_xy).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

		AppDriver.logIn("13900091201", "v_login_id", "91201");
		hub.findViewById(R.id.sb_xy).performClick();
		// getNextStartedActivity takes intents off the queue in order, so each check sees only the
		// intent from the click just before it.
		Intent chart = shadowOf(hub).getNextStartedActivity();
		assertEquals(InvertedLineChartActivity.class.getName(), chart.getComponent().getClassName());
		// The two chart tiles open the same activity and differ only in comingType: 0 for the
		// blood pressure tile, 1 for the blood sugar tile.
		assertEquals(0, chart.getIntExtra("comingType", -1));
		hub.findViewById(R.id.sb_xt).performClick();
		assertEquals(1, shadowOf(hub).getNextStartedActivity().getIntExtra("comingType", -1));
		hub.findViewById(R.id.bind_look_device).performClick();
		assertEquals(MyDevice.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newUserSeesTheThreeAddEntries() {
		AppDriver.logIn("13900091202", "v_login_id", "91202");
		MyDevice my = AppDriver.launch(MyDevice.class, new Intent());
		AppDriver.settle(1500);
		// A user with nothing yet gets only the add entry in each of the three grids.
		assertEquals(1, grid(my, R.id.bd_GridView).getAdapter().getCount());
		assertEquals(1, grid(my, R.id.sb_GridView).getAdapter().getCount());
		assertEquals(1, grid(my, R.id.cy_GridView).getAdapter().getCount());
		List<String> texts = AppDriver.texts(my);
		assertTrue(texts.toString(), texts.contains("添加绑定") && texts.contains("添加设备") && texts.contains("添加成员"));
		assertTrue(clickItem(my, R.id.sb_GridView, 0) instanceof AddDevice);
		assertTrue(clickItem(my, R.id.cy_GridView, 0) instanceof AddMember);
		assertTrue(clickItem(my, R.id.bd_GridView, 0) instanceof AddBind);
	}

	@Test
	public void typedSerialAddsTheDeviceAndDetailDeletesIt() {
		AppDriver.logIn("13900091203", "v_login_id", "91203");
		MyDevice my = AppDriver.launch(MyDevice.class, new Intent());
		AppDriver.settle(1500);
		Activity add = clickItem(my, R.id.sb_GridView, 0);
		((EditText) add.findViewById(R.id.sn_all)).setText("BP2015000002");
		add.findViewById(R.id.add_device_bnt).performClick();
		AppDriver.settle(2500);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		assertEquals("91203", State.str(AppDriver.state().find("device", "v_device_sn", "BP2015000002"), "v_userid"));
		// the refresh broadcast reloaded the list: the device, then the add entry
		assertEquals(2, grid(my, R.id.sb_GridView).getAdapter().getCount());

		Activity info = clickItem(my, R.id.sb_GridView, 0);
		assertTrue(AppDriver.texts(info).contains("SN:BP2015000002"));
		info.findViewById(R.id.d_del_bnt).performClick();
		confirm();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(AppDriver.state().find("device", "v_device_sn", "BP2015000002"));
		// After deletion the grid shrinks back to the add entry alone.
		AppDriver.settle(1500);
		assertEquals(1, grid(my, R.id.sb_GridView).getAdapter().getCount());
	}

	@Test
	public void addDeviceRefusesTwoSourcesAndAnUnknownSerial() {
		AppDriver.logIn("13900091204", "v_login_id", "91204");
		AddDevice add = AppDriver.launch(AddDevice.class, new Intent());
		// A scan result and a typed serial together must be refused; result code 10 carries the
		// scanned text back.
		add.findViewById(R.id.m_one_rl).performClick();
		Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals("com.kang.zbar.CameraTestActivity", scan.getComponent().getClassName());
		shadowOf(add).receiveResult(scan, 10, new Intent().putExtra("result", "BP2015000003"));
		assertEquals("BP2015000003", ((TextView) add.findViewById(R.id.sn_type_one)).getText().toString());
		((EditText) add.findViewById(R.id.sn_all)).setText("BP2015000003");
		add.findViewById(R.id.add_device_bnt).performClick();
		assertEquals("请选择一种方式提交数据！", ShadowToast.getTextOfLatestToast());

		AddDevice typed = AppDriver.launch(AddDevice.class, new Intent());
		((EditText) typed.findViewById(R.id.sn_all)).setText("BP0000000000");
		typed.findViewById(R.id.add_device_bnt).performClick();
		AppDriver.settle(2000);
		assertEquals("设备序列号不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.state().where("device", "v_userid", "91204").isEmpty());
	}

	@Test
	public void memberIsAddedCheckedAndDeleted() {
		AppDriver.logIn("13900091205", "v_login_id", "91205");
		MyDevice my = AppDriver.launch(MyDevice.class, new Intent());
		AppDriver.settle(1500);
		Activity add = clickItem(my, R.id.cy_GridView, 0);
		((EditText) add.findViewById(R.id.member_name)).setText("王");
		((EditText) add.findViewById(R.id.member_hight)).setText("160");
		((EditText) add.findViewById(R.id.member_tz)).setText("52");
		// The first save with a one-character name must store nothing. The sex chosen here still
		// holds for the second save, which stores i_sex "2".
		add.findViewById(R.id.user_info_desc_weman).performClick();
		add.findViewById(R.id.member_save_bnt).performClick();
		AppDriver.settle(1000);
		assertTrue(AppDriver.state().where("family", "v_userid", "91205").isEmpty());

		((EditText) add.findViewById(R.id.member_name)).setText("王芳");
		add.findViewById(R.id.member_save_bnt).performClick();
		AppDriver.settle(2500);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", State.str(AppDriver.state().find("family", "v_userid", "91205"), "i_sex"));
		// The member comes before the add entry, so position 0 below opens the member's detail.
		assertEquals(2, grid(my, R.id.cy_GridView).getAdapter().getCount());

		Activity info = clickItem(my, R.id.cy_GridView, 0);
		List<String> texts = AppDriver.texts(info);
		assertTrue(texts.toString(), texts.contains("王芳") && texts.contains("女") && texts.contains("160cm"));
		info.findViewById(R.id.m_del_bnt).performClick();
		confirm();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.state().where("family", "v_userid", "91205").isEmpty());
	}

	@Test
	public void bindingIsMadeEditedAndUnbound() {
		AppDriver.logIn("13900091206", "v_login_id", "91206");
		String sn = "BP2015000003";
		String deviceId = device(91206, sn);
		String man = member(91206, "张伟", "1");
		String man2 = member(91206, "张强", "1");
		String woman = member(91206, "李娜", "2");
		MyDevice my = AppDriver.launch(MyDevice.class, new Intent());
		AppDriver.settle(1500);

		Activity add = clickItem(my, R.id.bd_GridView, 0);
		// Saving with nothing chosen is refused. Index 1 in each spinner is then its first real
		// choice: the device, the first man and the only woman.
		add.findViewById(R.id.bind_save).performClick();
		assertEquals("请选择相应绑定信息！", ShadowToast.getTextOfLatestToast());
		choose(add, R.id.d_select, 1);
		choose(add, R.id.m_man_select, 1);
		choose(add, R.id.m_weman_select, 1);
		add.findViewById(R.id.bind_save).performClick();
		AppDriver.settle(2500);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// One device with a man and a woman bound gives two binding rows.
		assertEquals(2, AppDriver.state().where("device_bind", "v_device_id", deviceId).size());
		assertEquals(2, grid(my, R.id.bd_GridView).getAdapter().getCount());

		Activity edit = clickItem(my, R.id.bd_GridView, 0);
		// Index 2 of the men is the second man. Saving replaces the first man's binding and leaves
		// the woman's as it was.
		choose(edit, R.id.m_man_select, 2);
		edit.findViewById(R.id.bind_save).performClick();
		AppDriver.settle(2500);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, AppDriver.state().where("device_bind", "i_member_id", man2).size());
		assertTrue(AppDriver.state().where("device_bind", "i_member_id", man).isEmpty());
		assertEquals(1, AppDriver.state().where("device_bind", "i_member_id", woman).size());

		Activity unbind = clickItem(my, R.id.bd_GridView, 0);
		unbind.findViewById(R.id.bind_del).performClick();
		confirm();
		// Unbinding removes every binding row of the device, not only one member's.
		assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.state().where("device_bind", "v_device_id", deviceId).isEmpty());
	}

	@Test
	public void chartShowsEachBoundMembersReadings() {
		AppDriver.logIn("13900091207", "v_login_id", "91207");
		// Two members are bound to one blood pressure meter. The values expected below come from
		// the stub's readings for that serial.
		String deviceId = device(91207, "BP2015000001");
		bind(deviceId, "BP2015000001", member(91207, "李娜", "2"));
		bind(deviceId, "BP2015000001", member(91207, "张伟", "1"));
		InvertedLineChartActivity chart = AppDriver.launch(InvertedLineChartActivity.class,
				new Intent().putExtra("comingType", 0));
		AppDriver.settle(3000);
		TextView value = (TextView) chart.findViewById(R.id.report_xy);
		assertTrue(value.getText().toString(), value.getText().toString().startsWith("142/91"));

		chart.findViewById(R.id.report_month).performClick();
		AppDriver.settle(2000);
		assertTrue(value.getText().toString(), value.getText().toString().startsWith("135/86"));

		chart.findViewById(R.id.report_select_person).performClick();
		// The person picker is a popup window; choosing index 1 switches the chart to the other
		// bound member's readings.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView names = (ListView) popup.getContentView().findViewById(R.id.lv_dialog);
		names.performItemClick(null, 1, 1);
		AppDriver.settle(2000);
		assertTrue(value.getText().toString(), value.getText().toString().startsWith("112/70"));
	}

	@Test
	public void bloodSugarChartShowsBothMealsAndAnUnboundDeviceSaysSo() {
		AppDriver.logIn("13900091208", "v_login_id", "91208");
		String deviceId = device(91208, "BG2015000001");
		bind(deviceId, "BG2015000001", member(91208, "张伟", "1"));
		InvertedLineChartActivity chart = AppDriver.launch(InvertedLineChartActivity.class,
				new Intent().putExtra("comingType", 1));
		AppDriver.settle(3000);
		assertEquals("餐前/空腹: 5.6 mmol/L", ((TextView) chart.findViewById(R.id.xty_before)).getText().toString());
		assertEquals("餐后: 7.4 mmol/L", ((TextView) chart.findViewById(R.id.xty_after)).getText().toString());

		// A second user whose meter has no bound member gets a refusal toast when trying to pick a
		// person.
		AppDriver.logIn("13900091209", "v_login_id", "91209");
		device(91209, "BG2015000002");
		InvertedLineChartActivity unbound = AppDriver.launch(InvertedLineChartActivity.class,
				new Intent().putExtra("comingType", 1));
		AppDriver.settle(2000);
		unbound.findViewById(R.id.report_select_person).performClick();
		assertEquals("此设备未绑定人员信息！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Appends a reading straight to device_data. Going by the assertions below, flag "0" fills the
	 * fasting value and "1" the after-meal value. days_ago counts back from today, so "3" is the
	 * oldest day.
	 */
	private static void reading(String sn, String daysAgo, String flag, String glus) {
		JsonObject r = new JsonObject();
		r.addProperty("sn", sn);
		r.addProperty("usertype", "1");
		r.addProperty("days_ago", daysAgo);
		r.addProperty("flag", flag);
		r.addProperty("glus", glus);
		AppDriver.state().table("device_data").add(r);
	}

	@Test
	public void bloodSugarDaysRunOldestFirstAndADayWithOneMealGetsTheFillerInTheOther() {
		// Day 3 has only an after-meal reading, day 2 has both, and day 1 has only fasting. The
		// missing value of a day shows as 0: day 3 gives "0 … 8.1" and day 1 gives "5.8 … 0".
		sugarMeter("13900091210", 91210, "BG2015000010");
		reading("BG2015000010", "3", "1", "8.1");
		reading("BG2015000010", "2", "0", "5.2");
		reading("BG2015000010", "2", "1", "6.9");
		reading("BG2015000010", "1", "0", "5.8");
		InvertedLineChartActivity chart = AppDriver.launch(InvertedLineChartActivity.class,
				new Intent().putExtra("comingType", 1));
		AppDriver.settle(3000);
		TextView day = (TextView) chart.findViewById(R.id.report_item_text);
		TextView before = (TextView) chart.findViewById(R.id.xty_before);
		TextView after = (TextView) chart.findViewById(R.id.xty_after);
		String[] shown = new String[3];
		// The chart opens on the oldest day, and each right arrow moves one day later. Each day's
		// texts are recorded before moving on.
		for (int i = 0; i < 3; i++) {
			shown[i] = day.getText() + " " + before.getText() + " " + after.getText();
			chart.findViewById(R.id.report_right_img).performClick();
		}
		assertTrue(shown[0].endsWith("餐前/空腹: 0 mmol/L 餐后: 8.1 mmol/L"));
		assertTrue(shown[1].endsWith("餐前/空腹: 5.2 mmol/L 餐后: 6.9 mmol/L"));
		assertTrue(shown[2].endsWith("餐前/空腹: 5.8 mmol/L 餐后: 0 mmol/L"));
		// The day label leads each string, so ascending string order checks that the days run
		// oldest first.
		assertTrue(shown[0].compareTo(shown[1]) < 0 && shown[1].compareTo(shown[2]) < 0);
	}

	@Test
	public void aDayWithTwoFastingReadingsLeavesTheNextDayItsOwnValue() {
		sugarMeter("13900091211", 91211, "BG2015000011");
		// Day 2 has two fasting readings. The day after it must still show its own 5.8, not day
		// 2's second reading spilled over.
		reading("BG2015000011", "2", "0", "5.2");
		reading("BG2015000011", "2", "0", "5.4");
		reading("BG2015000011", "1", "0", "5.8");
		InvertedLineChartActivity chart = AppDriver.launch(InvertedLineChartActivity.class,
				new Intent().putExtra("comingType", 1));
		AppDriver.settle(3000);
		chart.findViewById(R.id.report_right_img).performClick();
		assertEquals("餐前/空腹: 5.8 mmol/L", ((TextView) chart.findViewById(R.id.xty_before)).getText().toString());
	}
}
