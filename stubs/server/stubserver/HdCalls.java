package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity calls. Table "hd": Hd_Bean rows (plus is_banner / is_guide flags). What the current user
 * did with an activity is counted from table "orders" (type "7": rows with v_userid, v_product_id)
 * and table "hongbao" (other types: claimed red packets, rows with v_userid, v_actid).
 */
class HdCalls {
	/** The list screens' page size (pagesize = 10 throughout the app). */
	static final int PAGE = 10;

	static void register() {
		StubServer.register("gethdlist", HdCalls::gethdlist);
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
