package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Part of the back-end replacement ({@link StubServer}).
 * Doctor calls. Tables: "hospital" ({v_org_name}), "zhuanke" (departments, {v_name}), "profession"
 * (specialities, flat rows {v_seqid, v_profession_name, v_parentid ("0" for a group), v_office}),
 * "doctor" (DoctorBean rows plus is_append_friend ("1" takes friend requests) and professions (comma
 * list of speciality ids)); a doctor's products and VIP package are "product" rows with its
 * v_doctor_id (the VIP package is i_product_type 6, with detial [{v_dic_desc}]). "friend" ({v_friend_id,
 * v_user_id, v_doctor_id, v_reason, i_status "0" asked / "1" accepted}), "dating" (bookings: DatingBean
 * rows plus v_id_no, is_friend, v_order_id). VIP orders are the "orders" rows of the VIP package; one
 * counts as bought once it is paid (i_status other than "0").
 */
class DoctorCalls {
	/** Keys the doctor list parses by hand and that a seed row may leave out. */
	private static final List<String> DOCTOR_KEYS = Arrays.asList("service_desc", "v_rl_acct", "v_rl_voip",
			"v_rl_acctpass", "v_rl_voippass", "member_v_office_name", "office_v_office_name", "d_accreditation_date",
			"d_birthday", "i_black_num", "i_is_consult", "i_is_emergency", "i_is_outpatient", "i_level",
			"i_online_status", "i_sex", "i_status", "v_accreditation", "v_card_no", "v_card_pic", "v_card_type",
			"v_demo", "v_dept", "v_doctor_type", "v_inturce", "v_office", "v_org_name", "v_photo", "v_real_name",
			"v_title", "v_title_name", "v_unit_phone", "iscreator", "ismember", "i_level_name", "v_office_unit");

	static void register() {
		StubServer.register("getdoctor", (req, state) -> Reply.ok("获取成功", page(req, doctors(req, state))));
		StubServer.register("getDoctor", DoctorCalls::getDoctor);
		StubServer.register("getdoctorbyID", DoctorCalls::getdoctorbyID);
		StubServer.register("getHospital", (req, state) -> Reply.ok("获取成功", state.table("hospital")));
		StubServer.register("getZhuanke", (req, state) -> Reply.ok("获取成功", state.table("zhuanke")));
		StubServer.register("getProfession", DoctorCalls::getProfession);
		StubServer.register("getVipProduct", DoctorCalls::getVipProduct);
		StubServer.register("getRole", DoctorCalls::getRole);
		StubServer.register("getVipDting", DoctorCalls::getVipDting);
		StubServer.register("getvipd", DoctorCalls::getvipd);
		StubServer.register("getmyfriend", DoctorCalls::getmyfriend);
		StubServer.register("delmyfriend", DoctorCalls::delmyfriend);
		StubServer.register("addfriend", DoctorCalls::addfriend);
		StubServer.register("doctor_acceptfriend", DoctorCalls::acceptfriend);
		StubServer.register("datinglist", DoctorCalls::datinglist);
		StubServer.register("dating", DoctorCalls::dating);
		StubServer.register("dating_review", DoctorCalls::datingReview);
	}

	/** The doctors that match v_org_name, v_office, v_name (part of the name) and v_zhengzhuang (a speciality id). */
	private static List<JsonObject> doctors(Request req, State state) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject d : state.rows("doctor")) {
			String spec = req.get("v_zhengzhuang", "");
			if ((req.has("v_org_name") && !req.get("v_org_name").equals(State.str(d, "v_org_name")))
					|| (req.has("v_office") && !req.get("v_office").equals(State.str(d, "v_office")))
					|| (req.has("v_name") && !State.str(d, "v_real_name").contains(req.get("v_name")))
					|| (!spec.isEmpty() && !Arrays.asList(State.str(d, "professions").split(",")).contains(spec))) {
				continue;
			}
			list.add(doctor(state, d));
		}
		return list;
	}

	private static List<JsonObject> page(Request req, List<JsonObject> list) {
		return State.page(list, req.getInt("p", 1), HdCalls.PAGE);
	}

	/** The doctor as the lists read it: every key present, with its products (not the VIP package). */
	private static JsonObject doctor(State state, JsonObject d) {
		JsonObject row = d.deepCopy();
		row.remove("professions");
		for (String k : DOCTOR_KEYS) {
			if (!row.has(k)) {
				row.addProperty(k, k.startsWith("is") ? "0" : "");
			}
		}
		JsonArray products = new JsonArray();
		for (JsonObject p : state.where("product", "v_doctor_id", State.str(d, "v_doctor_id"))) {
			if (!"6".equals(State.str(p, "i_product_type"))) {
				JsonObject c = ProductCalls.full(p);
				// getDoctor and getdoctorbyID read the rows with Gson into Products: its p_ names too
				c.add("p_id", c.get("v_product_id"));
				c.add("p_name", c.get("v_product_name"));
				c.add("p_info", c.get("v_content"));
				c.add("p_price", c.get("n_price"));
				c.add("p_sales", c.get("i_sales_num"));
				products.add(c);
			}
		}
		row.add("product", products);
		return row;
	}

	/** getDoctor (logged in): the same list inside {data, recommCnt}. */
	static Reply getDoctor(Request req, State state) {
		List<JsonObject> all = doctors(req, state);
		JsonObject data = new JsonObject();
		data.add("data", Reply.GSON.toJsonTree(page(req, all)));
		data.addProperty("recommCnt", String.valueOf(all.size()));
		return Reply.ok("获取成功", data);
	}

	static Reply getdoctorbyID(Request req, State state) {
		JsonObject d = state.find("doctor", "v_doctor_id", req.get("id"));
		if (d == null) {
			return Reply.fail("医生不存在");
		}
		JsonObject data = new JsonObject();
		JsonArray list = new JsonArray();
		list.add(doctor(state, d));
		data.add("data", list);
		data.addProperty("recommCnt", "1");
		return Reply.ok("获取成功", data);
	}

	/** getProfession: the speciality groups, each with its child list. */
	static Reply getProfession(Request req, State state) {
		JsonArray list = new JsonArray();
		for (JsonObject g : state.where("profession", "v_parentid", "0")) {
			JsonObject row = g.deepCopy();
			JsonArray child = new JsonArray();
			for (JsonObject c : state.where("profession", "v_parentid", State.str(g, "v_seqid"))) {
				child.add(c);
			}
			row.add("child", child);
			list.add(row);
		}
		return Reply.ok("获取成功", list);
	}

	private static JsonObject vip(State state, String doctorId) {
		for (JsonObject p : state.where("product", "v_doctor_id", doctorId)) {
			if ("6".equals(State.str(p, "i_product_type"))) {
				return p;
			}
		}
		return null;
	}

	/** The user's paid orders of the VIP package. */
	private static JsonArray paidOrders(State state, JsonObject vip, String userId) {
		JsonArray list = new JsonArray();
		for (JsonObject o : state.where("orders", "v_userid", userId)) {
			if (State.str(vip, "v_product_id").equals(State.str(o, "v_product_id"))
					&& !"0".equals(State.str(o, "i_status"))) {
				list.add(o);
			}
		}
		return list;
	}

	private static JsonObject friend(State state, String userId, String doctorId) {
		for (JsonObject f : state.where("friend", "v_user_id", userId)) {
			if (doctorId.equals(State.str(f, "v_doctor_id"))) {
				return f;
			}
		}
		return null;
	}

	/** getVipProduct: the doctor's VIP package with its contents and the user's paid orders of it. */
	static Reply getVipProduct(Request req, State state) {
		JsonObject vip = vip(state, req.get("v_doctor_id", ""));
		if (vip == null) {
			return Reply.fail("该医生暂无VIP服务");
		}
		JsonObject row = new JsonObject();
		for (String k : new String[] { "n_price", "v_product_id", "v_product_name", "i_nofriend_limite_num" }) {
			row.addProperty(k, State.str(vip, k) == null ? "" : State.str(vip, k));
		}
		row.add("detial", vip.has("detial") ? vip.get("detial") : new JsonArray());
		row.add("order", paidOrders(state, vip, req.get("v_user_id", "0")));
		return Reply.ok("获取成功", Arrays.asList(row));
	}

	/** getRole (a bare array): whether the user may ask the doctor for friendship, and the friendship if accepted. */
	static Reply getRole(Request req, State state) {
		JsonObject d = state.find("doctor", "v_doctor_id", req.get("v_doctor_id"));
		if (d == null) {
			return Reply.bare(new JsonArray());
		}
		JsonObject f = friend(state, req.get("v_user_id", "0"), State.str(d, "v_doctor_id"));
		boolean open = "1".equals(State.str(d, "is_append_friend"));
		JsonObject row = new JsonObject();
		row.addProperty("v_isappend_friend", open && f == null ? "1" : "0");
		row.addProperty("is_append_friend", open ? "1" : "0");
		row.addProperty("iscreat", "");
		row.addProperty("v_friend_id", f != null && "1".equals(State.str(f, "i_status")) ? State.str(f, "v_friend_id") : "");
		JsonArray list = new JsonArray();
		list.add(row);
		return Reply.bare(list);
	}

	/** getVipDting: limit reached (non-friends), friendship and purchase flags for the doctor's VIP package. */
	static Reply getVipDting(Request req, State state) {
		String user = req.get("v_user_id", "0");
		JsonObject vip = vip(state, req.get("v_doctor_id", ""));
		JsonObject f = friend(state, user, req.get("v_doctor_id", ""));
		int bought = vip == null ? 0 : paidOrders(state, vip, user).size();
		JsonObject row = new JsonObject();
		row.addProperty("ordernum", vip != null && bought >= State.num(vip, "i_nofriend_limite_num") ? "1" : "0");
		row.addProperty("friendnum", f != null && "1".equals(State.str(f, "i_status")) ? "1" : "0");
		row.addProperty("isbuynum", bought > 0 ? "1" : "0");
		return Reply.ok("获取成功", Arrays.asList(row));
	}

	/** A doctor row of the friend and VIP lists: with its office and VIP package (and the user's paid orders of it). */
	private static JsonObject vipRow(State state, JsonObject d, String userId) {
		JsonObject row = doctor(state, d);
		row.remove("product");
		JsonObject office = new JsonObject();
		office.addProperty("v_office_name", State.str(d, "v_office"));
		JsonArray offices = new JsonArray();
		offices.add(office);
		row.add("doctor_office", offices);
		JsonObject vip = vip(state, State.str(d, "v_doctor_id"));
		JsonArray products = new JsonArray();
		if (vip != null) {
			JsonObject p = new JsonObject();
			p.addProperty("v_product_id", State.str(vip, "v_product_id"));
			p.addProperty("v_product_name", State.str(vip, "v_product_name"));
			p.addProperty("n_price", State.str(vip, "n_price"));
			p.add("dtingorder", paidOrders(state, vip, userId));
			p.add("detial", vip.has("detial") ? vip.get("detial") : new JsonArray());
			products.add(p);
		}
		row.add("doctor_product", products);
		return row;
	}

	/** getvipd: the doctors with a VIP package (id gives one), filtered as the doctor list. */
	static Reply getvipd(Request req, State state) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject d : doctors(req, state)) {
			String id = State.str(d, "v_doctor_id");
			if (vip(state, id) != null && (!req.has("id") || req.get("id").equals(id))) {
				list.add(vipRow(state, state.find("doctor", "v_doctor_id", id), req.get("v_user_id", "0")));
			}
		}
		return Reply.ok("获取成功", req.has("id") ? list : page(req, list));
	}

	/** getmyfriend: the doctors that accepted the user's friend request. */
	static Reply getmyfriend(Request req, State state) {
		String user = req.get("v_user_id", "0");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject f : state.where("friend", "v_user_id", user)) {
			JsonObject d = state.find("doctor", "v_doctor_id", State.str(f, "v_doctor_id"));
			if (d != null && "1".equals(State.str(f, "i_status"))) {
				list.add(vipRow(state, d, user));
			}
		}
		return Reply.ok("获取成功", page(req, list));
	}

	static Reply delmyfriend(Request req, State state) {
		JsonObject f = friend(state, req.get("v_user_id", "0"), req.get("v_doctor_id", ""));
		if (f == null || !"1".equals(State.str(f, "i_status"))) {
			return Reply.fail("该医生不是你的好友");
		}
		state.table("friend").remove(f);
		return Reply.ok("删除成功", "");
	}

	/** addfriend: the user asks the doctor for friendship (v_reason); the doctor accepts it later. */
	static Reply addfriend(Request req, State state) {
		String user = req.get("v_user_id", "0");
		JsonObject d = state.find("doctor", "v_doctor_id", req.get("v_doctor_id"));
		if ("0".equals(user)) {
			return Reply.fail("请先登录");
		}
		if (d == null) {
			return Reply.fail("医生不存在");
		}
		if (!"1".equals(State.str(d, "is_append_friend"))) {
			return Reply.fail("该医生暂不接受好友申请");
		}
		JsonObject f = friend(state, user, State.str(d, "v_doctor_id"));
		if (f != null) {
			return Reply.fail("1".equals(State.str(f, "i_status")) ? "你和该医生已经是好友了" : "你已申请过，请等待医生确认");
		}
		f = new JsonObject();
		f.addProperty("v_user_id", user);
		f.addProperty("v_doctor_id", State.str(d, "v_doctor_id"));
		f.addProperty("v_reason", req.get("v_reason", ""));
		f.addProperty("i_status", "0");
		f.addProperty("d_date", String.valueOf(State.now()));
		state.insert("friend", "v_friend_id", f);
		return Reply.ok("好友申请已发送，请等待医生确认", "");
	}

	/** doctor_acceptfriend (the doctor's side, not called by the app): v_doctor_id accepts v_user_id's request. */
	static Reply acceptfriend(Request req, State state) {
		JsonObject f = friend(state, req.get("v_user_id", "0"), req.get("v_doctor_id", ""));
		if (f == null || !"0".equals(State.str(f, "i_status"))) {
			return Reply.fail("没有待确认的好友申请");
		}
		f.addProperty("i_status", "1");
		return Reply.ok("已同意", "");
	}

	/** datinglist: the user's bookings, newest first; is_friend "0"/"1" keeps those of that kind. */
	static Reply datinglist(Request req, State state) {
		String kind = req.get("is_friend", "all");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject b : state.where("dating", "v_userid", req.get("v_login_id", "0"))) {
			if (!"all".equals(kind) && !kind.equals(State.str(b, "is_friend"))) {
				continue;
			}
			JsonObject row = b.deepCopy();
			JsonObject d = state.find("doctor", "v_doctor_id", State.str(b, "v_doctor_id"));
			for (String k : new String[] { "v_real_name", "v_photo", "v_office" }) {
				row.addProperty(k, State.str(d, k));
			}
			JsonObject org = new JsonObject();
			org.addProperty("v_org_name", State.str(d, "v_org_name"));
			JsonArray orgs = new JsonArray();
			orgs.add(org);
			row.add("org", orgs);
			row.addProperty("staff", "false");
			list.add(0, row);
		}
		return Reply.ok("获取成功", page(req, list));
	}

	/** dating: books a visit on a day after today; a VIP booking (is_friend 1) names the user's paid VIP order. */
	static Reply dating(Request req, State state) throws ParseException {
		String user = req.get("v_login_id", "0");
		JsonObject d = state.find("doctor", "v_doctor_id", req.get("v_doctor_id"));
		if ("0".equals(user)) {
			return Reply.fail("请先登录");
		}
		if (d == null) {
			return Reply.fail("医生不存在");
		}
		if (!req.get("v_id_no", "").matches("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])")) {
			return Reply.fail("请输入正确的身份证号码");
		}
		Calendar day = Calendar.getInstance();
		day.setTime(new SimpleDateFormat("yyyy-M-d").parse(req.get("d_request_date", "")));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);
		tomorrow.set(Calendar.MILLISECOND, 0);
		tomorrow.add(Calendar.DATE, 1);
		if (day.before(tomorrow)) {
			return Reply.fail("对不起，你只能预约今天以后的时间！");
		}
		String friend = req.get("is_friend", "0");
		if ("1".equals(friend)) {
			JsonObject o = state.find("orders", "v_order_id", req.get("v_order_id"));
			JsonObject vip = vip(state, State.str(d, "v_doctor_id"));
			if (o == null || vip == null || !user.equals(State.str(o, "v_userid")) || "0".equals(State.str(o, "i_status"))
					|| !State.str(vip, "v_product_id").equals(State.str(o, "v_product_id"))) {
				return Reply.fail("请先购买该医生的VIP预约服务");
			}
		}
		JsonObject b = new JsonObject();
		b.addProperty("v_userid", user);
		b.addProperty("v_doctor_id", State.str(d, "v_doctor_id"));
		b.addProperty("v_product_id", req.get("v_product_id", ""));
		b.addProperty("v_order_id", req.get("v_order_id", ""));
		b.addProperty("is_friend", friend);
		b.addProperty("v_id_no", req.get("v_id_no"));
		b.addProperty("v_request_need", req.get("v_request_need", ""));
		b.addProperty("d_request_date", String.valueOf(day.getTimeInMillis() / 1000));
		b.addProperty("c_time", String.valueOf(State.now()));
		b.addProperty("i_request_status", "0");
		b.addProperty("i_dating_status", "0");
		b.addProperty("i_appraise", "0");
		state.insert("dating", "v_request_id", b);
		return Reply.ok("预约成功，请等待确认", "");
	}

	/** dating_review: the user rates a visit that took place (i_dating_status 1), once. */
	static Reply datingReview(Request req, State state) {
		JsonObject b = state.find("dating", "v_request_id", req.get("v_request_id"));
		if (b == null || !req.get("v_login_id", "0").equals(State.str(b, "v_userid"))) {
			return Reply.fail("预约不存在");
		}
		if (!"1".equals(State.str(b, "i_dating_status"))) {
			return Reply.fail("就诊完成后才能评价");
		}
		if (!"0".equals(State.str(b, "i_appraise"))) {
			return Reply.fail("你已评价过了");
		}
		String appraise = req.get("i_appraise", "");
		if (!appraise.equals("1") && !appraise.equals("2")) {
			return Reply.fail("请选择评价");
		}
		b.addProperty("i_appraise", appraise);
		b.addProperty("v_appraise_reason", req.get("v_appraise_reason", ""));
		b.addProperty("v_appraise_content", req.get("v_appraise_content", ""));
		return Reply.ok("评价成功", "");
	}
}
