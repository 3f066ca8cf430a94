/*
 * Covers buying under Robolectric against the stub server: package and health product lists and
 * pages, ordering with an address and a red packet, totals under rounding and a comma locale,
 * package activation codes, order notes and comments, deletion, addresses and the order manager's
 * login gate. Data is seeded into and read from the server's State through AppDriver.state(),
 * mostly while synchronized on that object. Results are checked on screens (texts, toasts,
 * activities started, found with AppDriver.follow) and in State rows. Helpers such as until, tap,
 * orderScreen, chooseFirstRedPacket and fill wrap repeated screen steps. Each test logs in with
 * its own user id, so their rows do not mix.
 */
package com.brivovo.renlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.http.CacheUtil;
import com.google.gson.JsonObject;
import com.renlevel.two.version.HealthProductActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	@BeforeClass
	public static void server() throws Exception {
		AppDriver.startServer();
	}

	/** Gives the user the red packet of activity 6 (30 yuan off). */
	private static void redPacket(int id) {
		JsonObject hb = new JsonObject();
		hb.addProperty("v_userid", String.valueOf(id));
		hb.addProperty("v_actid", "6");
		// insert assigns the row's v_seqid; the lock on the shared State surrounds every seeding
		// helper here.
		synchronized (AppDriver.state()) {
			AppDriver.state().insert("hongbao", "v_seqid", hb);
		}
	}

	/**
	 * Returns the stored row. Tests rely on changes to it changing what the server serves, as when
	 * the address test clears i_is_default.
	 */
	private static JsonObject address(int id) {
		JsonObject a = new JsonObject();
		a.addProperty("v_userid", String.valueOf(id));
		a.addProperty("v_name", "王芳");
		a.addProperty("v_phone", "13900001111");
		a.addProperty("v_province", "北京市");
		a.addProperty("v_city", "北京市");
		a.addProperty("v_area", "朝阳区");
		a.addProperty("v_address", "建国路1号");
		a.addProperty("v_zipcode", "100020");
		a.addProperty("i_is_default", "1");
		synchronized (AppDriver.state()) {
			return AppDriver.state().insert("address", "v_address_id", a);
		}
	}

	private static List<JsonObject> orders(int id) {
		synchronized (AppDriver.state()) {
			return AppDriver.state().where("orders", "v_userid", String.valueOf(id));
		}
	}

	/** Lets replies arrive until the screen shows text (up to 8 s; the machine is shared). */
	private static void until(Activity screen, String text) {
		// 40 tries of 200 ms give the 8 s bound. The loop stops early once the text appears and
		// never fails by itself; the caller's assertion does that.
		for (int i = 0; i < 40 && !AppDriver.texts(screen).contains(text); i++) {
			AppDriver.settle(200);
		}
	}

	private static Activity tap(Activity screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		// Passes the row's child view, position and id. Tests use position 1 for the first data
		// row.
		list.performItemClick(list.getChildAt(position), position, position);
		return AppDriver.follow(screen);
	}

	@Test
	public void productsListPackagesAndHealthProductsWithTheirPagesAndComments() {
		AppDriver.logIn("13900009101", "v_login_id", "9101");
		// The seeded packet is what the package page counts as one unused.
		redPacket(9101);
		ProductsList list = AppDriver.launch(ProductsList.class, null);
		AppDriver.settle(1500);
		assertTrue(AppDriver.texts(list).contains("家庭医生年度套餐"));
		Activity info = tap(list, R.id.ijk_list_listview, 1);
		assertTrue(info instanceof ProductsInfo);
		AppDriver.settle(1000);
		assertTrue(AppDriver.texts(info).toString(), AppDriver.texts(info).contains("1未使用"));
		assertTrue(AppDriver.texts(info).contains("在线咨询"));
		// the info that a tap hides stays with its service when the row's view shows another one
		ListView services = (ListView) info.findViewById(R.id.recommend_listview);
		// Row 0's view is built and its more button hides its info. Then the adapter reuses that
		// same view for position 1, whose info must be visible, so the hidden state belongs to the
		// item and not to the view.
		View row = services.getAdapter().getView(0, null, services);
		row.findViewById(R.id.package_item_more).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.package_item_info).getVisibility());
		assertEquals(View.VISIBLE, services.getAdapter().getView(1, row, services).findViewById(R.id.package_item_info).getVisibility());

		HealthProductActivity health = AppDriver.launch(HealthProductActivity.class, null);
		AppDriver.settle(1500);
		assertTrue(AppDriver.texts(health).toString(), AppDriver.texts(health).contains("深海鱼油软胶囊"));
		Activity product = tap(health, R.id.mListView, 1);
		assertTrue(product instanceof ProductsInfo02);
		AppDriver.settle(1000);
		// The number in the comment heading is the count of product_comment rows for product 4 in
		// State.
		assertTrue(AppDriver.texts(product).toString(), AppDriver.texts(product).contains("累计评价(" + comments("4") + "):"));
		product.findViewById(R.id.comment_more).performClick();
		Activity comments = AppDriver.follow(product);
		AppDriver.settle(1000);
		assertTrue(AppDriver.texts(comments).contains("发货很快，包装完好。"));
		// the certificate picture of the health entry: the server's 320x180 picture, not the placeholder
		assertEquals(320, ((android.widget.ImageView) product.findViewById(R.id.cprz_01)).getDrawable().getIntrinsicWidth());
		product.findViewById(R.id.products_info_02_desc_rl).performClick();
		assertTrue(AppDriver.follow(product) instanceof ProductsInfo02Desc);

		// opened by id, as the banners and tips do
		Activity byId = AppDriver.launch(ProductsInfo02.class, new Intent().putExtra("product_id", "3"));
		until(byId, "上臂式电子血压计");
		assertTrue(AppDriver.texts(byId).toString(), AppDriver.texts(byId).contains("上臂式电子血压计"));
	}

	@Test
	public void anOrderWithAnAddressAndARedPacketIsPaidUnpaidAndStaysUnpaid() {
		AppDriver.logIn("13900009102", "v_login_id", "9102");
		redPacket(9102);
		Activity product = AppDriver.launch(ProductsInfo02.class, new Intent().putExtra("product_id", "3"));
		until(product, "上臂式电子血压计");
		product.findViewById(R.id.produts_info_buy).performClick();
		Activity addOrder = AppDriver.follow(product);
		assertTrue(addOrder instanceof AddOrder);
		AppDriver.settle(1000);
		// The first buy, made with no address, must only toast and create no order.
		addOrder.findViewById(R.id.produts_info_buy).performClick();
		assertEquals("收货地址不能为空！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, orders(9102).size());

		address(9102);
		// After an address is seeded, reopening the order screen from the product page picks it up
		// as the default.
		product.findViewById(R.id.produts_info_buy).performClick();
		addOrder = AppDriver.follow(product);
		AppDriver.settle(1000);
		assertTrue(AppDriver.texts(addOrder).contains("王芳(13900001111)"));
		chooseFirstRedPacket(addOrder);
		((EditText) addOrder.findViewById(R.id.p_note)).setText("工作日送货");
		addOrder.findViewById(R.id.produts_info_buy).performClick();
		AppDriver.settle(1000);
		Activity pay = AppDriver.follow(addOrder);
		assertTrue(pay instanceof OnLinePay);
		JsonObject order = orders(9102).get(0);
		// The stored total is 248.0 with the packet chosen. The next test expects the same figure
		// when the choice is kept through a reopened dialog.
		assertEquals("248.0", State.str(order, "n_real_cash"));
		assertTrue(AppDriver.texts(pay).toString(), AppDriver.texts(pay).contains("￥248.0"));
		pay.findViewById(R.id.pay_alipay).performClick();
		AppDriver.settle(300);
		// The payment attempt fails under the test and shows a toast. The order stays unpaid at
		// status "0" and keeps its note.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("0", State.str(order, "i_status"));
		assertEquals("工作日送货", State.str(order, "v_mail_desc"));
	}

	@Test
	public void aRedPacketKeptWhenItsDialogIsReopenedAndSkippedIsSentWithTheOrder() {
		AppDriver.logIn("13900009107", "v_login_id", "9107");
		redPacket(9107);
		address(9107);
		Activity addOrder = orderScreen("3", "上臂式电子血压计");
		chooseFirstRedPacket(addOrder);
		addOrder.findViewById(R.id.rel_hongbao).performClick();
		// Reopening the packet dialog and pressing pass must keep the earlier choice, so both the
		// shown and the stored totals stay 248.0.
		ShadowDialog.getLatestDialog().findViewById(R.id.pass).performClick();
		assertTrue(AppDriver.texts(addOrder).contains("￥248.0"));
		addOrder.findViewById(R.id.produts_info_buy).performClick();
		AppDriver.settle(1000);
		assertEquals("248.0", State.str(orders(9107).get(0), "n_real_cash"));
	}

	@Test
	public void aDeviceWithACommaDecimalSeparatorStillSubmitsTheOrder() {
		AppDriver.logIn("13900009108", "v_login_id", "9108");
		// The product is built directly with no server fetch. Under Locale.GERMANY the default
		// formatting writes 39.9 as "39,9", yet the stored total must still read "39.9".
		Products item = new Products();
		item.setP_id(4);
		item.setP_name("深海鱼油软胶囊");
		item.setP_price(39.9);
		item.setI_store_num(100);
		item.setI_product_type(3);
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			Activity addOrder = AppDriver.launch(AddOrder.class, new Intent().putExtra("product", item));
			AppDriver.settle(1000);
			addOrder.findViewById(R.id.produts_info_buy).performClick();
			AppDriver.settle(1000);
			assertTrue(AppDriver.follow(addOrder) instanceof OnLinePay);
			assertEquals("39.9", State.str(orders(9108).get(0), "n_real_cash"));
		} finally {
			// The locale is restored in finally so later tests keep the default.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void threePiecesAt39_90WithFareReachPaymentAndTheServerRounded() {
		AppDriver.logIn("13900009177", "v_login_id", "9177");
		address(9177);
		String id;
		synchronized (AppDriver.state()) {
			// deepCopy keeps the new product from sharing product 4's object; insert then assigns
			// a fresh v_product_id.
			JsonObject p = AppDriver.state().find("product", "v_product_id", "4").deepCopy();
			p.addProperty("v_product_name", "维生素C咀嚼片");
			p.addProperty("n_price", "39.90");
			p.addProperty("fare_price", "8");
			id = State.str(AppDriver.state().insert("product", "v_product_id", p), "v_product_id");
		}
		Activity product = AppDriver.launch(ProductsInfo02.class, new Intent().putExtra("product_id", id));
		until(product, "维生素C咀嚼片");
		((EditText) product.findViewById(R.id.produts_info_num)).setText("3");
		product.findViewById(R.id.produts_info_buy).performClick();
		Activity addOrder = AppDriver.follow(product);
		AppDriver.settle(1000);
		addOrder.findViewById(R.id.produts_info_buy).performClick();
		AppDriver.settle(1000);
		Activity pay = AppDriver.follow(addOrder);
		// 3 × 39.90 = 119.70, plus the fare of 8, gives 127.70, which is stored and shown as
		// 127.7.
		assertEquals("127.7", State.str(orders(9177).get(0), "n_real_cash"));
		assertTrue(AppDriver.texts(pay).toString(), AppDriver.texts(pay).contains("￥127.7"));
	}

	@Test
	public void aPackageIsOrderedStaysUnpaidAndOncePaidItsCodeIsActivated() {
		AppDriver.logIn("13900009103", "v_login_id", "9103");
		ProductsList list = AppDriver.launch(ProductsList.class, null);
		AppDriver.settle(1500);
		Activity info = tap(list, R.id.ijk_list_listview, 1);
		AppDriver.settle(500);
		// Buying a package from its page goes straight to payment, with no order form.
		info.findViewById(R.id.produts_info_buy).performClick();
		AppDriver.settle(1000);
		assertTrue(AppDriver.follow(info) instanceof OnLinePay);
		JsonObject order = orders(9103).get(0);
		assertEquals("家庭医生年度套餐", State.str(order, "v_product_name"));

		// comingType 1 lists packages and 0 lists orders, as the two tests use them.
		MyProductList packages = AppDriver.launch(MyProductList.class, new Intent().putExtra("comingType", 1));
		AppDriver.settle(1000);
		assertTrue(AppDriver.texts(packages).toString(), AppDriver.texts(packages).contains("家庭医生年度套餐"));
		Activity unpaid = tap(packages, R.id.ijk_list_listview, 1);
		// An unpaid package opens OrderInfo02 with a pay button; once paid, the same row opens
		// OrderInfo03.
		assertTrue(unpaid instanceof OrderInfo02);
		unpaid.findViewById(R.id.o_pay).performClick();
		Activity pay = AppDriver.follow(unpaid);
		pay.findViewById(R.id.pay_alipay).performClick();
		AppDriver.settle(300);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("0", State.str(order, "i_status"));

		// an unpaid package's code does not activate
		packages.findViewById(R.id.send_person).performClick();
		AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
		// The activation code comes from the first detail row of the order in State; the input
		// dialog's first child is its text field.
		String code = State.str(order.getAsJsonArray("order_detail").get(0).getAsJsonObject(), "v_code");
		((EditText) ((android.view.ViewGroup) shadowOf(input).getView()).getChildAt(0)).setText(code);
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle(1000);
		assertEquals("套餐尚未付款，激活码不能使用", ShadowToast.getTextOfLatestToast());

		synchronized (AppDriver.state()) {
			order.addProperty("i_status", "1"); // paid, as the back office records it
		}
		packages = AppDriver.launch(MyProductList.class, new Intent().putExtra("comingType", 1));
		AppDriver.settle(1000);
		Activity bought = tap(packages, R.id.ijk_list_listview, 1);
		// Marking the order paid in State is enough for the relaunched list to open the paid
		// package screen.
		assertTrue(bought instanceof OrderInfo03);
		bought.findViewById(R.id.produts_info_buy).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle(1000);
		assertTrue(AppDriver.texts(bought).contains("使用中"));
		// Activating moves the order from status "1" to "2", and the screen reports the package as
		// in use.
		assertEquals("2", State.str(order, "i_status"));
	}

	@Test
	public void myOrdersTakeANoteBeforePayingTakeACommentOnceShippedAndAreDeleted() {
		AppDriver.logIn("13900009104", "v_login_id", "9104");
		// Seeds an unpaid order with one empty detail row. The detail's v_order_id is filled in
		// after insert, because the id exists only then.
		JsonObject order = new JsonObject();
		order.addProperty("v_userid", "9104");
		order.addProperty("v_product_id", "4");
		order.addProperty("i_product_type", "3");
		order.addProperty("i_status", "0");
		order.addProperty("i_quantity", "1");
		order.addProperty("n_real_cash", "128.0");
		order.addProperty("d_buy_date", "1750000000");
		com.google.gson.JsonArray details = new com.google.gson.JsonArray();
		details.add(new JsonObject());
		order.add("order_detail", details);
		synchronized (AppDriver.state()) {
			AppDriver.state().insert("orders", "v_order_id", order);
		}
		details.get(0).getAsJsonObject().addProperty("v_order_id", State.str(order, "v_order_id"));
		MyProductList orders = AppDriver.launch(MyProductList.class, new Intent().putExtra("comingType", 0));
		AppDriver.settle(1000);
		Activity info = tap(orders, R.id.ijk_list_listview, 1);
		assertTrue(info instanceof OrderInfo);
		AppDriver.settle(500);
		((EditText) info.findViewById(R.id.p_note)).setText("请尽快发货");
		info.findViewById(R.id.produts_info_buy).performClick();
		AppDriver.settle(1000);
		assertTrue(AppDriver.follow(info) instanceof OnLinePay);
		// Paying after typing a note stores it on the order as v_mail_desc.
		assertEquals("请尽快发货", State.str(order, "v_mail_desc"));

		synchronized (AppDriver.state()) {
			order.addProperty("i_status", "5"); // shipped, as the back office records it
		}
		orders = AppDriver.launch(MyProductList.class, new Intent().putExtra("comingType", 0));
		AppDriver.settle(1000);
		info = tap(orders, R.id.ijk_list_listview, 1);
		AppDriver.settle(500);
		((EditText) info.findViewById(R.id.produts_info_amount)).setText("包装很好");
		info.findViewById(R.id.produts_info_buy).performClick();
		AppDriver.settle(1000);
		// Commenting on a shipped order moves it to status "10" and stores a product_comment row
		// for that order.
		assertEquals("10", State.str(order, "i_status"));
		synchronized (AppDriver.state()) {
			assertEquals("包装很好", State.str(AppDriver.state().where("product_comment", "v_order_id", State.str(order, "v_order_id")).get(0), "content"));
		}

		ListView list = (ListView) orders.findViewById(R.id.ijk_list_listview);
		// Long-clicking the first row and confirming is refused while the order counts as paid.
		// After its status is set to "3", the same steps delete it.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle(1000);
		assertEquals("已付款的订单不能删除", ShadowToast.getTextOfLatestToast());
		synchronized (AppDriver.state()) {
			order.addProperty("i_status", "3");
		}
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle(1000);
		assertEquals(0, orders(9104).size());
	}

	/** Opens the product page, waits for its name and buys: the order screen it opens. */
	private static Activity orderScreen(String productId, String name) {
		Activity product = AppDriver.launch(ProductsInfo02.class, new Intent().putExtra("product_id", productId));
		until(product, name);
		product.findViewById(R.id.produts_info_buy).performClick();
		Activity addOrder = AppDriver.follow(product);
		AppDriver.settle(1000);
		return addOrder;
	}

	private static void chooseFirstRedPacket(Activity addOrder) {
		addOrder.findViewById(R.id.rel_hongbao).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView packets = (ListView) dialog.findViewById(R.id.hongbao_list);
		packets.performItemClick(packets.getChildAt(0), 0, 0);
		dialog.findViewById(R.id.submit).performClick();
	}

	/**
	 * Fills every text field of the address form except the region and submits. The region keeps
	 * its default, which the test later reads as the province.
	 */
	private static void fill(Activity form, String name) {
		((EditText) form.findViewById(R.id.address_add_name)).setText(name);
		((EditText) form.findViewById(R.id.address_add_zip)).setText("510000");
		((EditText) form.findViewById(R.id.address_add_phone)).setText("13800002222");
		((EditText) form.findViewById(R.id.address_add_info)).setText("体育西路5号");
		form.findViewById(R.id.add_address_bnt).performClick();
		AppDriver.settle(1000);
	}

	@Test
	public void addressesAreAddedCheckedOfferedByTheOrderMadeDefaultAndDeleted() {
		AppDriver.logIn("13900009105", "v_login_id", "9105");
		Activity addOrder = orderScreen("4", "深海鱼油软胶囊");
		addOrder.findViewById(R.id.a_rr).performClick();
		Activity form = AppDriver.follow(addOrder);
		assertTrue(form instanceof AddressAdd);
		AppDriver.settle(1000);
		// A one-character name is rejected: no screen starts, the field shows an error and nothing
		// is saved.
		fill(form, "李");
		assertEquals(null, AppDriver.follow(form));
		assertTrue(((EditText) form.findViewById(R.id.address_add_name)).getError() != null);
		assertEquals(0, addresses(9105).size());
		fill(form, "李明");
		// A valid name saves the address, closes the form and shows the address on the order
		// screen.
		assertTrue(form.isFinishing());
		assertTrue(AppDriver.texts(addOrder).toString(), AppDriver.texts(addOrder).contains("李明(13800002222)"));
		assertEquals("北京市", State.str(addresses(9105).get(0), "v_province"));

		// A second address is stored as not default, so the list offers to make it default.
		address(9105).addProperty("i_is_default", "0");
		AddressList list = AppDriver.launch(AddressList.class, null);
		AppDriver.settle(1000);
		assertTrue(AppDriver.texts(list).contains("设置默认"));
		ListView rows = (ListView) list.findViewById(R.id.ijk_list_listview);
		// Setting row 2 as default clears the first address's flag, so only one address is default
		// at a time.
		rows.getChildAt(2).findViewById(R.id.a_defalut_text).performClick();
		AppDriver.settle(1000);
		assertEquals("0", State.str(addresses(9105).get(0), "i_is_default"));
		assertEquals("1", State.str(addresses(9105).get(1), "i_is_default"));
		// Long-clicking row 1 and confirming deletes one of the two addresses.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle(1000);
		assertEquals(1, addresses(9105).size());
	}

	private static int comments(String productId) {
		synchronized (AppDriver.state()) {
			return AppDriver.state().where("product_comment", "v_product_id", productId).size();
		}
	}

	private static List<JsonObject> addresses(int id) {
		synchronized (AppDriver.state()) {
			return AppDriver.state().where("address", "v_userid", String.valueOf(id));
		}
	}

	@Test
	public void orderManagerRowsLeadToAddressesAfterSalesPackagesAndOrdersBehindTheLogin() {
		// While logged out, the address row opens AddressList directly, and the other three rows
		// lead to LoginActivity.
		CacheUtil.userid = 0;
		CacheUtil.user = null;
		OrderManager manager = AppDriver.launch(OrderManager.class, null);
		manager.findViewById(R.id.shdz).performClick();
		assertTrue(AppDriver.follow(manager) instanceof AddressList);
		int[] gated = { R.id.wdsh, R.id.wdtc, R.id.wdda };
		for (int row : gated) {
			manager.findViewById(row).performClick();
			assertTrue(AppDriver.follow(manager) instanceof LoginActivity);
		}

		AppDriver.logIn("13900009106", "v_login_id", "9106");
		// An after-sale request is seeded in State. The list must show its device name with the
		// serial in brackets.
		JsonObject request = new JsonObject();
		request.addProperty("v_userid", "9106");
		request.addProperty("v_device_name", "上臂式电子血压计");
		request.addProperty("v_device_sn", "BP0001");
		request.addProperty("v_desc", "血压计开机后黑屏");
		request.addProperty("after_status", "0");
		request.addProperty("sale_reply", "");
		synchronized (AppDriver.state()) {
			AppDriver.state().insert("after_sale", "v_id", request);
		}
		manager.findViewById(R.id.wdsh).performClick();
		Activity afterSales = AppDriver.follow(manager);
		assertTrue(afterSales instanceof MyCustomerServiceList);
		AppDriver.settle(1000);
		assertTrue(AppDriver.texts(afterSales).toString(), AppDriver.texts(afterSales).contains("设备名称:上臂式电子血压计(BP0001)"));
		manager.findViewById(R.id.wdtc).performClick();
		Activity packages = AppDriver.follow(manager);
		assertTrue(AppDriver.texts(packages).contains("我的套餐"));
		manager.findViewById(R.id.wdda).performClick();
		Activity orders = AppDriver.follow(manager);
		assertTrue(AppDriver.texts(orders).contains("我的订单"));
	}
}
