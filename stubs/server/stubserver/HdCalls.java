package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the back-end replacement ({@link StubServer}).
 * Activity calls. Table "hd": Hd_Bean rows (plus is_banner / is_guide flags). What the current user
 * did with an activity is counted from table "orders" (type "7": rows with v_userid, v_product_id)
 * and table "hongbao" (other types: claimed red packets, rows with v_userid, v_actid).
 */
class HdCalls {
	/** The list screens' page size (pagesize = 10 throughout the app). */
	static final int PAGE = 10;

	static void register() {
		StubServer.register("gethdlist", HdCalls::gethdlist);
		StubServer.register("getHB", HdCalls::getHB);
		StubServer.register("getuserhongbaoReceived", HdCalls::getuserhongbaoReceived);
		StubServer.register("getAdvertiSing", HdCalls::getAdvertiSing);
	}

	/** getAdvertiSing: the home banners, one for each banner activity (type 1 opens the activity). */
	static Reply getAdvertiSing(Request req, State state) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject hd : state.where("hd", "is_banner", "1")) {
			JsonObject banner = new JsonObject();
			banner.addProperty("pic", State.str(hd, "entry_pic"));
			banner.addProperty("ref", State.str(hd, "act_id"));
			banner.addProperty("type", 1);
			list.add(banner);
		}
		return Reply.ok("获取成功", list);
	}

	/**
	 * gethdlist: v_product_id gives that one activity, is_guide=1 the guide activities, is_banner=1
	 * the banner ones, else all; newest first, page p of PAGE when p is sent. v_user_id fills
	 * current_user_sales.
	 */
	static Reply gethdlist(Request req, State state) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject hd : state.rows("hd")) {
			if ((req.has("v_product_id") && !req.get("v_product_id").equals(State.str(hd, "act_id")))
					|| ("1".equals(req.get("is_guide")) && !"1".equals(State.str(hd, "is_guide")))
					|| ("1".equals(req.get("is_banner")) && !"1".equals(State.str(hd, "is_banner")))) {
				continue;
			}
			JsonObject row = hd.deepCopy();
			row.addProperty("current_user_sales", String.valueOf(userSales(state, hd, req.get("v_user_id"))));
			list.add(row);
		}
		if (req.has("v_product_id") && list.isEmpty()) {
			return Reply.fail("活动不存在");
		}
		Collections.sort(list, (a, b) -> Long.compare(State.num(b, "begin_date"), State.num(a, "begin_date")));
		if (req.has("p")) {
			list = State.page(list, req.getInt("p", 1), PAGE);
		}
		return Reply.ok("获取成功", list);
	}

	/**
	 * getHB: v_userid claims the red packet of activity v_actid, once; status 3 while the user's
	 * health profile is not filled in (is_full_info). The packet keeps the activity's use_area.
	 */
	static Reply getHB(Request req, State state) {
		JsonObject user = state.find("user", "v_login_id", req.get("v_userid", ""));
		JsonObject hd = state.find("hd", "act_id", req.get("v_actid", ""));
		if (user == null) {
			return Reply.fail("请先登录");
		}
		if (hd == null || "7".equals(State.str(hd, "type")) || State.num(hd, "end_date") < State.now()) {
			return Reply.fail("活动不存在或已结束");
		}
		if (!"1".equals(State.str(user, "is_full_info"))) {
			return new Reply(3, "请先完善健康档案再领取", "");
		}
		if (userSales(state, hd, req.get("v_userid")) > 0) {
			return Reply.fail("您已领取过该红包");
		}
		JsonObject hb = new JsonObject();
		hb.addProperty("v_userid", req.get("v_userid"));
		hb.addProperty("v_actid", req.get("v_actid"));
		hb.addProperty("use_area", State.str(hd, "use_area") == null ? "1" : State.str(hd, "use_area"));
		hb.addProperty("d_date", String.valueOf(State.now()));
		hb.addProperty("i_status", "0");
		state.insert("hongbao", "v_seqid", hb);
		MessageCalls.notify(state, req.get("v_userid"), "101", State.str(hb, "v_seqid"), "红包消息", "恭喜你获得" + State.str(hd, "name"));
		hd.addProperty("i_sales_num", String.valueOf(State.num(hd, "i_sales_num") + 1));
		return Reply.ok("领取成功", "");
	}

	/** getuserhongbaoReceived: the red packets v_userid claimed (only v_hongbaoid when sent), newest first, page p. */
	static Reply getuserhongbaoReceived(Request req, State state) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject hb : state.where("hongbao", "v_userid", req.get("v_userid", ""))) {
			if (!req.has("v_hongbaoid") || req.get("v_hongbaoid").equals(State.str(hb, "v_seqid"))) {
				list.add(0, ProductCalls.hongbao(state, hb));
			}
		}
		return Reply.ok("获取成功", State.page(list, req.getInt("p", 1), PAGE));
	}

	private static int userSales(State state, JsonObject hd, String userId) {
		boolean paid = "7".equals(State.str(hd, "type"));
		int n = 0;
		for (JsonObject row : state.where(paid ? "orders" : "hongbao", "v_userid", userId)) {
			if (State.str(hd, "act_id").equals(State.str(row, paid ? "v_product_id" : "v_actid"))) {
				n++;
			}
		}
		return n;
	}
}
