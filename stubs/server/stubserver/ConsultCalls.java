package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the back-end replacement ({@link StubServer}).
 * Consultation calls. Table "consult": ConsultBean rows (v_consult_id, v_userid, v_doctor_id,
 * i_consult_way, v_content, v_file, i_status, patient_sex, patient_age, d_create_time, ...);
 * table "reply": ReplyBean rows (v_reply_id, v_consult_id, v_repler_id, i_reply_way,
 * v_reply_content, v_file, d_create_date, re_end); table "service": the customer-service agents
 * (v_rl_voip). A consult is shown with its doctor's d_name/d_voip/d_img... and its replylist.
 */
class ConsultCalls {

	static void register() {
		StubServer.register("consult", ConsultCalls::consult);
		StubServer.register("reply", ConsultCalls::reply);
		StubServer.register("get_reply", ConsultCalls::getReply);
		StubServer.register("consultbyID", ConsultCalls::consultbyID);
		StubServer.register("geExistConsult", ConsultCalls::geExistConsult);
		StubServer.register("review", ConsultCalls::review);
		StubServer.register("end_service", ConsultCalls::endService);
		StubServer.register("my_consult", ConsultCalls::myConsult);
		StubServer.register("consult_callid", ConsultCalls::consultCallid);
		StubServer.register("assigned_service", ConsultCalls::assignedService);
		StubServer.register("login_status", ConsultCalls::loginStatus);
	}

	/** consult: a new consultation of v_login_id with v_doctor_id (i_consult_way 1 text, 3 phone). */
	static Reply consult(Request req, State state) {
		if (state.find("user", "v_login_id", req.get("v_login_id", "")) == null) {
			return Reply.fail("请先登录");
		}
		JsonObject row = new JsonObject();
		row.addProperty("v_userid", req.get("v_login_id"));
		for (String k : new String[] { "v_doctor_id", "v_product_id", "v_content", "patient_sex", "patient_age",
				"i_consult_way", "v_file" }) {
			row.addProperty(k, req.get(k, ""));
		}
		row.addProperty("i_status", "1");
		row.addProperty("is_friend", "0");
		row.addProperty("d_create_time", String.valueOf(State.now()));
		state.insert("consult", "v_consult_id", row);
		return Reply.ok("咨询成功", shown(row, state));
	}

	/** reply: one message of the chat (text or file), kept under its consult. */
	static Reply reply(Request req, State state) {
		if (state.find("consult", "v_consult_id", req.get("v_consult_id", "")) == null) {
			return Reply.fail("咨询不存在");
		}
		JsonObject row = new JsonObject();
		for (String k : new String[] { "v_consult_id", "v_repler_id", "i_reply_type", "i_reply_way",
				"v_reply_content", "v_file", "msgid" }) {
			row.addProperty(k, req.get(k, ""));
		}
		row.addProperty("d_create_date", String.valueOf(State.now()));
		row.addProperty("re_end", req.get("re_end", "0"));
		state.insert("reply", "v_reply_id", row);
		return Reply.ok("回复成功", row);
	}

	/** get_reply: the replies of v_consult_id, newest first, page p. */
	static Reply getReply(Request req, State state) {
		List<JsonObject> list = state.where("reply", "v_consult_id", req.get("v_consult_id"));
		Collections.reverse(list);
		return Reply.ok("获取成功", State.page(list, req.getInt("p", 1), HdCalls.PAGE));
	}

	/** consultbyID: the consult v_consult_id, in a list. */
	static Reply consultbyID(Request req, State state) {
		JsonObject c = state.find("consult", "v_consult_id", req.get("v_consult_id", ""));
		if (c == null) {
			return Reply.fail("咨询不存在");
		}
		JsonArray list = new JsonArray();
		list.add(shown(c, state));
		return Reply.ok("获取成功", list);
	}

	/** geExistConsult: the unfinished consults (status below 10) of v_userid with v_doctor_id. */
	static Reply geExistConsult(Request req, State state) {
		JsonArray list = new JsonArray();
		for (JsonObject c : state.where("consult", "v_userid", req.get("v_userid"))) {
			if (State.str(c, "v_doctor_id").equals(req.get("v_doctor_id")) && State.num(c, "i_status") < 10) {
				list.add(shown(c, state));
			}
		}
		return list.size() == 0 ? Reply.fail("没有未结束的咨询") : Reply.ok("获取成功", list);
	}

	/** review: the user's rating (i_result 1 satisfied, 2 not, v_reason) closes the consult (status 11). */
	static Reply review(Request req, State state) {
		JsonObject c = state.find("consult", "v_consult_id", req.get("v_consult_id", ""));
		if (c == null || !State.str(c, "v_userid").equals(req.get("v_login_id"))) {
			return Reply.fail("咨询不存在");
		}
		if ("11".equals(State.str(c, "i_status"))) {
			return Reply.fail("已经评价过了");
		}
		c.addProperty("i_status", "11");
		c.addProperty("i_result", req.get("i_result", "1"));
		c.addProperty("v_reason", req.get("v_reason", ""));
		c.addProperty("i_result_content", req.get("i_result_content", ""));
		return Reply.ok("评价成功", null);
	}

	/** end_service: ends the customer-service consult v_consult_id (status 12). */
	static Reply endService(Request req, State state) {
		JsonObject c = state.find("consult", "v_consult_id", req.get("v_consult_id", ""));
		if (c == null) {
			return Reply.fail("咨询不存在");
		}
		c.addProperty("i_status", "12");
		return Reply.ok("结束成功", null);
	}

	/**
	 * my_consult: the consults of v_login_id with a doctor (customer-service ones have none), newest
	 * first, page p (is_friend "all" or "1"/"0").
	 */
	static Reply myConsult(Request req, State state) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject c : state.where("consult", "v_userid", req.get("v_login_id"))) {
			String f = req.get("is_friend", "all");
			if (("all".equals(f) || f.equals(State.str(c, "is_friend"))) && State.num(c, "v_doctor_id") > 0) {
				mine.add(shown(c, state));
			}
		}
		Collections.reverse(mine);
		JsonObject data = new JsonObject();
		data.add("consult_list", new Gson().toJsonTree(State.page(mine, req.getInt("p", 1), HdCalls.PAGE)));
		return Reply.ok("获取成功", data);
	}

	/** consult_callid: keeps the call id of the phone consult v_consult_id. */
	static Reply consultCallid(Request req, State state) {
		JsonObject c = state.find("consult", "v_consult_id", req.get("v_consult_id", ""));
		if (c == null || !req.has("v_call_id")) {
			return Reply.fail("咨询不存在");
		}
		c.addProperty("v_call_id", req.get("v_call_id"));
		return Reply.ok("保存成功", null);
	}

	/** assigned_service: the customer-service agent on duty (its v_rl_voip). */
	static Reply assignedService(Request req, State state) {
		List<JsonObject> agents = state.rows("service");
		return agents.isEmpty() ? Reply.fail("暂无客服在线") : Reply.ok("分配成功", agents.get(0));
	}

	/** login_status: whether the doctor v_login_id is logged in (his row's i_login_status: "1" yes, else "0"). */
	static Reply loginStatus(Request req, State state) {
		JsonObject d = state.find("doctor", "v_doctor_id", req.get("v_login_id", ""));
		if (d == null) {
			return Reply.fail("医生不存在");
		}
		JsonObject data = new JsonObject();
		data.addProperty("v_doctor_id", State.str(d, "v_doctor_id"));
		data.addProperty("i_login_status", "1".equals(State.str(d, "i_login_status")) ? "1" : "0");
		return Reply.ok("获取成功", data);
	}

	/** A shown consult's keys for its doctor (d_…), each with the doctor's own key (its "doctor" list's). */
	private static final String[][] DOCTOR = { { "d_name", "v_real_name" }, { "d_voip", "v_rl_voip" },
			{ "d_office", "v_office" }, { "d_h_name", "v_org_name" }, { "d_id", "v_doctor_id" }, { "d_img", "v_photo" } };

	/** The consult as the app reads it: its doctor's fields and its replies. */
	private static JsonObject shown(JsonObject c, State state) {
		JsonObject row = c.deepCopy();
		JsonObject d = state.find("doctor", "v_doctor_id", State.str(c, "v_doctor_id"));
		if (d != null) {
			JsonArray doctor = new JsonArray();
			JsonObject one = new JsonObject();
			for (String[] k : DOCTOR) {
				row.addProperty(k[0], State.str(d, k[1]));
				one.addProperty(k[1], State.str(d, k[1]));
			}
			doctor.add(one);
			row.add("doctor", doctor);
		}
		row.add("replylist", new Gson().toJsonTree(state.where("reply", "v_consult_id", State.str(c, "v_consult_id"))));
		return row;
	}
}
