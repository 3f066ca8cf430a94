package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Part of the back-end replacement ({@link StubServer}).
 * Product, order and address calls. Tables: "product" (the product JSON the app parses, with its
 * "pics" and "item"), "product_comment" ({v_com_id, v_product_id, v_login_id, v_phone, content,
 * c_time, v_order_id}), "orders" (Order rows plus v_userid, v_product_id, i_product_type, n_price,
 * v_hongbaoid; order_detail holds one row per package bought, each with its activation code),
 * "hongbao" (claimed red packets: v_seqid, v_userid, v_actid; name and amount come from the "hd"
 * activity unless the row has its own), "address" (AddressBean rows plus v_userid), "area"
 * (provinces with their cities and counties). Payment is not a call: an order stays unpaid
 * (i_status "0") until the back office changes it.
 */
class ProductCalls {
	private static final Random RANDOM = new Random();

	static void register() {
		StubServer.register("product", ProductCalls::product);
		StubServer.register("getmyHB", ProductCalls::getmyHB);
		StubServer.register("get_Product_comment", ProductCalls::getProductComment);
		StubServer.register("submit_productcomment", ProductCalls::submitProductComment);
		StubServer.register("getaddress", ProductCalls::getaddress);
		StubServer.register("addAddress", ProductCalls::addAddress);
		StubServer.register("updateAddress", ProductCalls::updateAddress);
		StubServer.register("deleteAddress", ProductCalls::deleteAddress);
		StubServer.register("area", (req, state) -> Reply.ok("获取成功", state.table("area")));
		StubServer.register("order", ProductCalls::order);
		StubServer.register("my_product", ProductCalls::myProduct);
		StubServer.register("delorder", ProductCalls::delorder);
		StubServer.register("addorderDesc", ProductCalls::addorderDesc);
		StubServer.register("activate_product", ProductCalls::activateProduct);
		StubServer.register("after_Sale", ProductCalls::afterSale);
		StubServer.register("get_after_Sale", ProductCalls::getAfterSale);
	}

	/** product: one product by id (product=), else the products of the types i_product_type lists ("3,2"), page p. */
	static Reply product(Request req, State state) {
		List<String> types = req.has("i_product_type") ? Arrays.asList(req.get("i_product_type").split(",")) : null;
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : state.rows("product")) {
			if ((req.has("product") && !req.get("product").equals(State.str(p, "v_product_id")))
					|| (types != null && !types.contains(State.str(p, "i_product_type")))) {
				continue;
			}
			list.add(full(p));
		}
		if (req.has("p")) {
			list = State.page(list, req.getInt("p", 1), HdCalls.PAGE);
		}
		return Reply.ok("获取成功", list);
	}

	/** Every column the app reads (it parses them all, by hand and by Gson): numbers default to 0, texts to "". */
	private static final String[] NUMBERS = { "v_cooper_id", "i_store_num", "i_status", "d_date", "i_is_active", "i_is_send",
			"i_sale_doctor", "i_app_pub", "i_renlevel_pub", "i_limite_num", "i_day", "d_beg_date", "d_end_date", "i_is_fare",
			"fare_price", "i_sales_num", "i_sale_online", "n_price", "i_product_type" };
	private static final String[] TEXTS = { "v_content", "v_main_pic", "v_service_desc", "v_other_desc", "v_price_demo",
			"v_man", "v_distribution_service", "v_warranty", "v_supplier" };

	/** A product row as the back end answers it, with every column. */
	static JsonObject full(JsonObject p) {
		JsonObject row = p.deepCopy();
		for (String k : NUMBERS) {
			if (!row.has(k)) {
				row.addProperty(k, 0);
			}
		}
		for (String k : TEXTS) {
			if (!row.has(k)) {
				row.addProperty(k, "");
			}
		}
		return row;
	}

	/** getmyHB: the user's unused, unexpired red packets (v_type: the product type they would pay for). */
	static Reply getmyHB(Request req, State state) {
		JsonArray list = new JsonArray();
		for (JsonObject hb : state.where("hongbao", "v_userid", req.get("v_userid"))) {
			JsonObject row = hongbao(state, hb);
			String area = State.str(row, "v_type");
			if (!"1".equals(State.str(row, "i_status")) && (State.num(row, "d_date_exp") == 0 || State.num(row, "d_date_exp") > State.now())
					&& (area == null || Arrays.asList(area.split(",")).contains(req.get("v_type")))) {
				list.add(row);
			}
		}
		return Reply.ok("获取成功", list);
	}

	/** A claimed red packet with what its activity says (name, amount, picture) filled in. */
	static JsonObject hongbao(State state, JsonObject hb) {
		JsonObject row = hb.deepCopy();
		JsonObject hd = state.find("hd", "act_id", State.str(hb, "v_actid"));
		if (hd != null) {
			String[][] from = { { "v_name", "name" }, { "amount", "amount" }, { "amount_type", "amount_type" },
					{ "v_desc", "desc1" }, { "use_area", "desc2" }, { "pic", "pic1" }, { "d_date_exp", "end_date" } };
			for (String[] f : from) {
				if (!row.has(f[0]) && hd.has(f[1])) {
					row.add(f[0], hd.get(f[1]));
				}
			}
		}
		if (!row.has("i_status")) {
			row.addProperty("i_status", "0");
		}
		return row;
	}

	/** get_Product_comment: a product's comments, newest first, page p; v_login_id gives that user's only. */
	static Reply getProductComment(Request req, State state) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : state.where("product_comment", "v_product_id", req.get("v_product_id"))) {
			if (!req.has("v_login_id") || req.get("v_login_id").equals(State.str(c, "v_login_id"))) {
				list.add(c);
			}
		}
		Collections.sort(list, (a, b) -> Long.compare(State.num(b, "c_time"), State.num(a, "c_time")));
		return Reply.ok("获取成功", State.page(list, req.getInt("p", 1), HdCalls.PAGE));
	}

	/** submit_productcomment: the buyer comments a shipped order (i_status 5); the order becomes "10". */
	static Reply submitProductComment(Request req, State state) {
		JsonObject order = state.find("orders", "v_order_id", req.get("v_order_id"));
		if (order == null || !String.valueOf(req.get("v_login_id")).equals(State.str(order, "v_userid"))) {
			return Reply.fail("订单不存在");
		}
		if (!"5".equals(State.str(order, "i_status"))) {
			return Reply.fail("订单还不能评价");
		}
		if (req.get("content", "").trim().isEmpty()) {
			return Reply.fail("评价内容不能为空");
		}
		JsonObject c = new JsonObject();
		c.addProperty("v_product_id", State.str(order, "v_product_id"));
		c.addProperty("v_login_id", req.get("v_login_id"));
		c.addProperty("v_order_id", req.get("v_order_id"));
		c.addProperty("v_phone", phone(State.str(order, "v_contact")));
		c.addProperty("content", req.get("content"));
		c.addProperty("c_time", State.now());
		state.insert("product_comment", "v_com_id", c);
		order.addProperty("i_status", "10");
		return Reply.ok("评价成功", "");
	}

	/** A phone number masked as the comment lists show it. */
	private static String phone(String p) {
		return p != null && p.length() >= 11 ? p.substring(0, 3) + "****" + p.substring(7) : "匿名用户";
	}

	/** getaddress: the user's addresses, the default first. */
	static Reply getaddress(Request req, State state) {
		List<JsonObject> list = state.where("address", "v_userid", req.get("v_userid"));
		Collections.sort(list, (a, b) -> Boolean.compare("1".equals(State.str(b, "i_is_default")), "1".equals(State.str(a, "i_is_default"))));
		return Reply.ok("获取成功", list);
	}

	private static final String[] ADDRESS = { "v_name", "v_province", "v_city", "v_area", "v_zipcode", "v_phone",
			"telephone", "v_address", "i_is_default" };

	static Reply addAddress(Request req, State state) {
		if (req.get("v_userid", "0").equals("0")) {
			return Reply.fail("请先登录");
		}
		if (req.get("v_name", "").isEmpty() || req.get("v_address", "").isEmpty()) {
			return Reply.fail("收货人和详细地址不能为空");
		}
		JsonObject row = new JsonObject();
		row.addProperty("v_userid", req.get("v_userid"));
		for (String k : ADDRESS) {
			row.addProperty(k, req.get(k, ""));
		}
		if (state.where("address", "v_userid", req.get("v_userid")).isEmpty()) {
			row.addProperty("i_is_default", "1");
		}
		defaultOnly(state, row);
		state.insert("address", "v_address_id", row);
		return Reply.ok("添加成功", "");
	}

	/** updateAddress: changes the fields sent; i_is_default 1 makes it the user's only default. */
	static Reply updateAddress(Request req, State state) {
		JsonObject row = state.find("address", "v_address_id", req.get("v_address_id"));
		if (row == null) {
			return Reply.fail("地址不存在");
		}
		for (String k : ADDRESS) {
			if (req.has(k) && !("i_is_default".equals(k) && "0".equals(req.get(k)) && "1".equals(State.str(row, k)))) {
				row.addProperty(k, req.get(k));
			}
		}
		defaultOnly(state, row);
		return Reply.ok("修改成功", "");
	}

	private static void defaultOnly(State state, JsonObject row) {
		if ("1".equals(State.str(row, "i_is_default"))) {
			for (JsonObject a : state.where("address", "v_userid", State.str(row, "v_userid"))) {
				if (a != row) {
					a.addProperty("i_is_default", "0");
				}
			}
		}
	}

	static Reply deleteAddress(Request req, State state) {
		return remove(state, "address", "v_address_id", req.get("v_address_id")) ? Reply.ok("删除成功", "") : Reply.fail("地址不存在");
	}

	private static boolean remove(State state, String table, String key, String value) {
		for (Iterator<JsonElement> it = state.table(table).iterator(); it.hasNext();) {
			if (String.valueOf(value).equals(State.str(it.next().getAsJsonObject(), key))) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	/**
	 * order: a product order (AddOrder, ProductsInfo) or an activity order (i_product_type 7, from
	 * HdHttp.addOrderhd: v_product_id is the activity's act_id). Checks the user, the stock and the red
	 * packet, which is then used up; the order starts unpaid, a package with one activation code per piece.
	 */
	static Reply order(Request req, State state) {
		String user = req.get("v_userid", "0");
		int qty = req.getInt("i_quantity", 0);
		if (user.equals("0")) {
			return Reply.fail("请先登录");
		}
		if (qty <= 0) {
			return Reply.fail("购买数量必须大于0");
		}
		String type = req.get("i_product_type", "");
		boolean hd = "7".equals(type);
		JsonObject p = hd ? state.find("hd", "act_id", req.get("v_product_id"))
				: state.find("product", "v_product_id", req.get("v_product_id"));
		if (p == null) {
			return Reply.fail("产品不存在");
		}
		if (State.str(p, "i_store_num") != null && !State.str(p, "i_store_num").isEmpty()
				&& qty > State.num(p, "i_store_num") - State.num(p, "i_sales_num")) {
			return Reply.fail("库存不足");
		}
		JsonObject hb = null;
		if (req.has("v_hongbaoid")) {
			hb = state.find("hongbao", "v_seqid", req.get("v_hongbaoid"));
			if (hb == null || !user.equals(State.str(hb, "v_userid")) || "1".equals(State.str(hb, "i_status"))) {
				return Reply.fail("红包不可用");
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("v_userid", user);
		String[] keys = { "v_product_id", "v_product_name", "i_product_type", "n_price", "i_quantity", "n_real_cash",
				"v_hongbaoid", "v_mail_desc", "v_receiver", "v_contact", "v_zipcode", "v_address" };
		for (String k : keys) {
			o.addProperty(k, req.get(k, ""));
		}
		o.addProperty("i_status", "0");
		o.addProperty("d_buy_date", String.valueOf(State.now()));
		o.addProperty("d_pay_date", "");
		state.insert("orders", "v_order_id", o);
		JsonArray details = new JsonArray();
		for (int i = 0; i < ("1".equals(type) ? qty : 1); i++) {
			JsonObject d = new JsonObject();
			d.addProperty("v_order_detail_id", State.str(o, "v_order_id") + "-" + (i + 1));
			d.addProperty("v_order_id", State.str(o, "v_order_id"));
			d.addProperty("v_product_id", req.get("v_product_id"));
			d.addProperty("v_userid", user);
			d.addProperty("i_status", "0");
			if ("1".equals(type)) {
				d.addProperty("v_code", String.valueOf(10000000 + RANDOM.nextInt(90000000)));
			}
			details.add(d);
		}
		o.add("order_detail", details);
		if (hb != null) {
			hb.addProperty("i_status", "1");
		}
		JsonObject data = new JsonObject();
		JsonArray orderlist = new JsonArray();
		orderlist.add(o);
		data.add("orderlist", orderlist);
		return Reply.ok("下单成功", data);
	}

	/** my_product: the user's packages (i_type 1) or other product orders (2), newest first, with counters. */
	static Reply myProduct(Request req, State state) {
		boolean packages = "1".equals(req.get("i_type"));
		List<JsonObject> list = new ArrayList<JsonObject>();
		int waitPay = 0;
		int waitComment = 0;
		for (JsonObject o : state.where("orders", "v_userid", req.get("v_login_id"))) {
			JsonObject p = state.find("product", "v_product_id", State.str(o, "v_product_id"));
			if (p == null || "7".equals(State.str(o, "i_product_type")) || packages != "1".equals(State.str(p, "i_product_type"))) {
				continue;
			}
			waitPay += "0".equals(State.str(o, "i_status")) ? 1 : 0;
			waitComment += "5".equals(State.str(o, "i_status")) ? 1 : 0;
			JsonObject row = new JsonObject();
			row.add("order_info", o);
			JsonArray products = new JsonArray();
			products.add(full(p));
			row.add("productlist", products);
			list.add(row);
		}
		Collections.reverse(list);
		JsonObject data = new JsonObject();
		data.addProperty("count", list.size());
		data.addProperty("wait_pay", waitPay);
		data.addProperty("wait_comment", waitComment);
		list = State.page(list, req.getInt("p", 1), HdCalls.PAGE);
		if (list.isEmpty()) {
			data.addProperty("product_info", "");
		} else {
			JsonArray info = new JsonArray();
			for (JsonObject r : list) {
				info.add(r);
			}
			data.add("product_info", info);
		}
		return Reply.ok("获取成功", data);
	}

	/** delorder: removes an order that is not paid yet. */
	static Reply delorder(Request req, State state) {
		JsonObject o = state.find("orders", "v_order_id", req.get("v_order_id"));
		if (o == null) {
			return Reply.fail("订单不存在");
		}
		if (!"0".equals(State.str(o, "i_status")) && !"3".equals(State.str(o, "i_status"))) {
			return Reply.fail("已付款的订单不能删除");
		}
		remove(state, "orders", "v_order_id", req.get("v_order_id"));
		return Reply.ok("删除成功", "");
	}

	static Reply addorderDesc(Request req, State state) {
		JsonObject o = state.find("orders", "v_order_id", req.get("v_order_id"));
		if (o == null) {
			return Reply.fail("订单不存在");
		}
		o.addProperty("v_mail_desc", req.get("v_mail_desc", ""));
		return Reply.ok("保存成功", "");
	}

	/** activate_product: uses one unused code of a paid package for v_login_id; the package becomes activated (2). */
	static Reply activateProduct(Request req, State state) {
		for (JsonObject o : state.rows("orders")) {
			JsonArray details = o.has("order_detail") && o.get("order_detail").isJsonArray() ? o.getAsJsonArray("order_detail") : new JsonArray();
			for (JsonElement e : details) {
				JsonObject d = e.getAsJsonObject();
				if (!req.get("v_code", "").equals(State.str(d, "v_code"))) {
					continue;
				}
				if (!"1".equals(State.str(o, "i_status")) && !"2".equals(State.str(o, "i_status"))) {
					return Reply.fail("套餐尚未付款，激活码不能使用");
				}
				if ("2".equals(State.str(d, "i_status"))) {
					return Reply.fail("激活码已被使用");
				}
				d.addProperty("i_status", "2");
				d.addProperty("v_use_id", req.get("v_login_id"));
				o.addProperty("i_status", "2");
				return Reply.ok("激活成功", "");
			}
		}
		return Reply.fail("激活码无效");
	}

	/** after_Sale: an after-sale request for one of the user's devices, answered in its consultation. */
	static Reply afterSale(Request req, State state) {
		if (req.get("v_userid", "0").equals("0") || req.get("v_desc", "").trim().isEmpty()) {
			return Reply.fail("请填写问题描述");
		}
		JsonObject row = new JsonObject();
		for (String k : new String[] { "v_userid", "v_device_sn", "v_desc", "i_status", "v_consult_id" }) {
			row.addProperty(k, req.get(k, ""));
		}
		JsonObject device = state.find("device", "v_device_sn", req.get("v_device_sn"));
		for (String k : new String[] { "v_device_name", "v_device_type_id", "v_main_pic" }) {
			row.addProperty(k, device == null ? "" : State.str(device, k));
		}
		row.addProperty("d_date", String.valueOf(State.now()));
		row.addProperty("after_status", "1"); // 受理中 ("2" 已完成)
		row.addProperty("sale_reply", "");
		state.insert("after_sale", "v_id", row);
		return Reply.ok("提交成功", "");
	}

	/** get_after_Sale: the user's after-sale requests, newest first, page p, each with its chat's replies (sale_reply). */
	static Reply getAfterSale(Request req, State state) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject a : state.where("after_sale", "v_userid", req.get("v_login_id"))) {
			JsonObject row = a.deepCopy();
			JsonArray replies = new JsonArray();
			for (JsonObject r : state.where("reply", "v_consult_id", State.str(a, "v_consult_id"))) {
				replies.add(r);
			}
			if (replies.size() > 0) {
				row.add("sale_reply", replies);
			}
			list.add(row);
		}
		Collections.reverse(list);
		list = State.page(list, req.getInt("p", 1), HdCalls.PAGE);
		return Reply.ok("获取成功", list);
	}
}
