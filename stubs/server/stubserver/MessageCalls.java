package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the back-end replacement ({@link StubServer}).
 * Message calls. Table "information": JpushBean rows (information_id, information_title,
 * information_content, information_type, information_type_id, information_status ("0" unread),
 * information_date (seconds), v_login_id (the addressee)). A push's message id (i_msgid) is the
 * information_id. "group" (GroupBean rows) and "group_member" ({v_group_id, v_phone}) hold the
 * groups whose join requests (type 71, type id "phone,groupId") the user answers.
 */
class MessageCalls {

	static void register() {
		StubServer.register("get_information_detail", MessageCalls::getInformationDetail);
		StubServer.register("clickmsg", MessageCalls::clickmsg);
		StubServer.register("get_information", MessageCalls::getInformation);
		StubServer.register("getinformation", MessageCalls::getinformation);
		StubServer.register("delinformation", MessageCalls::delinformation);
		StubServer.register("getgroup", MessageCalls::getgroup);
		StubServer.register("submitapply", MessageCalls::submitapply);
		StubServer.register("submitbyfriend", MessageCalls::submitbyfriend);
		StubServer.register("addinformation", MessageCalls::addinformation);
	}

	/** Sends user a message (unread, dated now), as the server does when something happens for them. */
	static JsonObject notify(State state, String user, String type, String typeId, String title, String content) {
		JsonObject msg = new JsonObject();
		msg.addProperty("v_login_id", user);
		msg.addProperty("information_type", type);
		msg.addProperty("information_type_id", typeId);
		msg.addProperty("information_title", title);
		msg.addProperty("information_content", content);
		msg.addProperty("information_status", "0");
		msg.addProperty("information_roof", "1");
		msg.addProperty("information_date", String.valueOf(State.now()));
		return state.insert("information", "information_id", msg);
	}

	/**
	 * addinformation (the back office, for tests and tries; not called by the app): sends v_login_id
	 * a message of information_type about information_type_id.
	 */
	static Reply addinformation(Request req, State state) {
		if (state.find("user", "v_login_id", req.get("v_login_id", "")) == null) {
			return Reply.fail("用户不存在");
		}
		return Reply.ok("发送成功", notify(state, req.get("v_login_id"), req.get("information_type", "6"),
				req.get("information_type_id", ""), req.get("information_title", ""), req.get("information_content", "")));
	}

	/** get_information: v_login_id's messages, newest first, of the types in type_id ("0" all), page p; "false" when none. */
	static Reply getInformation(Request req, State state) {
		List<String> types = Arrays.asList(req.get("type_id", "0").split(","));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject msg : state.where("information", "v_login_id", req.get("v_login_id", "0"))) {
			if (types.contains("0") || types.contains(State.str(msg, "information_type"))) {
				list.add(0, msg);
			}
		}
		if (list.isEmpty()) {
			return Reply.ok("暂无消息", "false");
		}
		return Reply.ok("获取成功", State.page(list, req.getInt("p", 1), 10));
	}

	/** getinformation: the message of the opened push i_msgid (an empty array when it is gone). */
	static Reply getinformation(Request req, State state) {
		JsonArray data = new JsonArray();
		JsonObject msg = state.find("information", "information_id", req.get("i_msgid", ""));
		if (msg != null) {
			data.add(msg);
		}
		return Reply.ok("获取成功", data);
	}

	/** delinformation: deletes message information_id. */
	static Reply delinformation(Request req, State state) {
		JsonObject msg = state.find("information", "information_id", req.get("information_id"));
		if (msg == null) {
			return Reply.fail("消息不存在");
		}
		state.table("information").remove(msg);
		return Reply.ok("删除成功", "");
	}

	/** getgroup: group v_group_id (an empty array when there is none). */
	static Reply getgroup(Request req, State state) {
		JsonArray data = new JsonArray();
		JsonObject g = state.find("group", "v_group_id", req.get("v_group_id", ""));
		if (g != null) {
			data.add(g);
		}
		return Reply.ok("获取成功", data);
	}

	/** submitapply: answers join request information_id of apply_phone: v_group_id sent = agree (adds the member), else refuse. */
	static Reply submitapply(Request req, State state) {
		JsonObject msg = state.find("information", "information_id", req.get("information_id"));
		if (msg == null || !"71".equals(State.str(msg, "information_type"))) {
			return Reply.fail("消息不存在");
		}
		if ("1".equals(State.str(msg, "information_status")) || "2".equals(State.str(msg, "information_status"))) {
			return Reply.fail("该申请已处理");
		}
		if (req.has("v_group_id")) {
			if (state.find("group", "v_group_id", req.get("v_group_id")) == null) {
				return Reply.fail("此群组已不存在了！");
			}
			JsonObject m = new JsonObject();
			m.addProperty("v_group_id", req.get("v_group_id"));
			m.addProperty("v_phone", req.get("apply_phone", ""));
			state.table("group_member").add(m);
		}
		msg.addProperty("information_status", req.has("v_group_id") ? "1" : "2");
		return Reply.ok("操作成功", "");
	}

	/**
	 * submitbyfriend: v_user_id answers doctor v_doctor_id's friend request (message information_id):
	 * submittype "1" makes them friends (the doctor is then among getmyfriend's), "2" refuses.
	 */
	static Reply submitbyfriend(Request req, State state) {
		JsonObject msg = state.find("information", "information_id", req.get("information_id"));
		String user = req.get("v_user_id", "0");
		if (msg == null || !user.equals(State.str(msg, "v_login_id"))) {
			return Reply.fail("消息不存在");
		}
		if (!"0".equals(State.str(msg, "information_status"))) {
			return Reply.fail("该申请已处理");
		}
		if (state.find("doctor", "v_doctor_id", req.get("v_doctor_id", "")) == null) {
			return Reply.fail("医生不存在");
		}
		String answer = "1".equals(req.get("submittype")) ? "1" : "2";
		msg.addProperty("information_status", answer);
		if ("1".equals(answer)) {
			JsonObject f = null;
			for (JsonObject row : state.where("friend", "v_user_id", user)) {
				if (req.get("v_doctor_id").equals(State.str(row, "v_doctor_id"))) {
					f = row;
				}
			}
			if (f == null) {
				f = new JsonObject();
				f.addProperty("v_user_id", user);
				f.addProperty("v_doctor_id", req.get("v_doctor_id"));
				f.addProperty("d_date", String.valueOf(State.now()));
				state.insert("friend", "v_friend_id", f);
			}
			f.addProperty("i_status", "1");
			return Reply.ok("已同意该医生的好友申请", "");
		}
		return Reply.ok("已拒绝该医生的好友申请", "");
	}

	/**
	 * get_information_detail: what a message of information_type points at (information_type_id),
	 * for its day t_date (yyyy-MM-dd); always an array. Type 51 (daily health tip): that day's tips
	 * of the plan. Type 2: the booking
	 * (dating row) with its doctor. Types without details give an empty array.
	 */
	static Reply getInformationDetail(Request req, State state) throws Exception {
		if ("51".equals(req.get("information_type"))) {
			return HealthCalls.dailyTips(state, req.get("information_type_id"), req.get("t_date", ""));
		}
		JsonArray data = new JsonArray();
		JsonObject b = state.find("dating", "v_request_id", req.get("information_type_id", ""));
		if ("2".equals(req.get("information_type")) && b != null) {
			JsonObject row = b.deepCopy();
			JsonObject d = state.find("doctor", "v_doctor_id", State.str(b, "v_doctor_id"));
			for (String k : new String[] { "v_real_name", "v_photo", "v_office" }) {
				row.addProperty(k, State.str(d, k));
			}
			row.addProperty("staff", "false");
			data.add(row);
			return Reply.ok("获取成功", data);
		}
		return Reply.ok("获取成功", new JsonArray());
	}

	/** clickmsg: marks message information_id read (a join or friend request stays "0" until answered). */
	static Reply clickmsg(Request req, State state) {
		JsonObject msg = state.find("information", "information_id", req.get("information_id"));
		if (msg == null) {
			return Reply.fail("消息不存在");
		}
		if (!"71".equals(State.str(msg, "information_type")) && !"91".equals(State.str(msg, "information_type"))) {
			msg.addProperty("information_status", "1");
		}
		return Reply.ok("操作成功", "");
	}
}
