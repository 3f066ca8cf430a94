package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Part of the back-end replacement ({@link StubServer}).
 * Health calls. Tables: "suggest" (a doctor's health plan for a user: v_suggest_id, v_userid,
 * v_doctor_id (a "doctor" row), v_title, d_date (start, seconds), d_continue (days), d_end_date,
 * v_file); "suggest_tips" (its daily tips: v_tips_id, v_suggest_id, v_tips_content,
 * i_notify_cycle 1/7/30, i_notify_day, i_status (reminder on "1"), v_product_id (comma list of
 * "product" ids)); "tips_finish" (yes/no per tip and day: v_tips_id, v_suggest_id, v_userid, i_is_ok,
 * d_date yyyy-MM-dd); "tips_reply" (a day's note: v_suggest_id, v_login_id, t_date yyyy-MM-dd,
 * v_user_content, d_doctor_content); "health_records" (family health records: v_userid, v_phone,
 * v_name, i_sex, v_health HTML, health_doc [{v_file}], the document written to the server's folder).
 */
class HealthCalls {
	static final String DAY = "yyyy-MM-dd";

	static void register() {
		StubServer.register("getSuggest", HealthCalls::getSuggest);
		StubServer.register("gettips_reply", HealthCalls::gettipsReply);
		StubServer.register("IsSendMSG", HealthCalls::isSendMSG);
		StubServer.register("Isfinish", HealthCalls::isfinish);
		StubServer.register("subMitBytips", HealthCalls::subMitBytips);
		StubServer.register("user_health_records", HealthCalls::userHealthRecords);
	}

	/** getSuggest: the plans of v_login_id, newest first, page p of 10, with doctor and tips. */
	static Reply getSuggest(Request req, State state) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject s : state.where("suggest", "v_userid", req.get("v_login_id"))) {
			JsonObject row = s.deepCopy();
			JsonObject doctor = state.find("doctor", "v_doctor_id", State.str(s, "v_doctor_id"));
			JsonObject user = new JsonObject();
			user.addProperty("v_doctor_id", State.str(s, "v_doctor_id"));
			user.addProperty("v_real_name", doctor == null ? "" : State.str(doctor, "v_real_name"));
			user.addProperty("v_org_name", doctor == null ? "" : State.str(doctor, "v_org_name"));
			JsonArray userinfo = new JsonArray();
			userinfo.add(user);
			row.add("userinfo", userinfo);
			JsonArray tips = new JsonArray();
			for (JsonObject t : tips(state, State.str(s, "v_suggest_id"))) {
				tips.add(t);
			}
			row.add("suggest_tips", tips);
			list.add(row);
		}
		Collections.sort(list, (a, b) -> Long.compare(State.num(b, "d_date"), State.num(a, "d_date")));
		return Reply.ok("获取成功", State.page(list, req.getInt("p", 1), HdCalls.PAGE));
	}

	/**
	 * gettips_reply: every day of plan v_suggest_id that has a yes/no or a note: d_date (that day's
	 * midnight in seconds), tips (i_is_ok of that day's tips, in their order) and reply (the note).
	 */
	static Reply gettipsReply(Request req, State state) {
		JsonObject s = state.find("suggest", "v_suggest_id", req.get("v_suggest_id"));
		if (s == null) {
			return Reply.fail("健康方案不存在");
		}
		String id = State.str(s, "v_suggest_id");
		String user = State.str(s, "v_userid");
		JsonArray data = new JsonArray();
		Calendar day = dayOf(State.num(s, "d_date"));
		Calendar today = dayOf(State.now());
		for (int i = 0; i <= State.num(s, "d_continue") && !day.after(today); i++, day.add(Calendar.DATE, 1)) {
			String date = new SimpleDateFormat(DAY).format(day.getTime());
			JsonObject reply = note(state, id, user, date);
			JsonArray tips = new JsonArray();
			boolean marked = false;
			for (JsonObject t : tipsOn(state, id, day)) {
				JsonObject tip = new JsonObject();
				JsonObject f = finish(state, State.str(t, "v_tips_id"), user, date);
				tip.addProperty("i_is_ok", f == null ? 0 : State.num(f, "i_is_ok"));
				tips.add(tip);
				marked |= f != null;
			}
			if (tips.size() > 0 && (marked || reply != null)) {
				JsonObject row = new JsonObject();
				row.addProperty("d_date", String.valueOf(day.getTimeInMillis() / 1000));
				row.add("tips", tips);
				JsonArray replies = new JsonArray();
				JsonObject note = new JsonObject();
				note.addProperty("v_user_content", reply == null ? "" : State.str(reply, "v_user_content"));
				note.addProperty("d_doctor_content", reply == null ? "" : State.str(reply, "d_doctor_content"));
				replies.add(note);
				row.add("reply", replies);
				data.add(row);
			}
		}
		return Reply.ok("获取成功", data);
	}

	/** IsSendMSG: turns the reminder of tip v_tips_id on ("1") or off ("0"). */
	static Reply isSendMSG(Request req, State state) {
		JsonObject tip = state.find("suggest_tips", "v_tips_id", req.get("v_tips_id"));
		String on = req.get("i_status", "");
		if (tip == null || !(on.equals("0") || on.equals("1"))) {
			return Reply.fail("提醒设置失败");
		}
		tip.addProperty("i_status", on);
		return Reply.ok("设置成功", "");
	}

	/** Isfinish: keeps whether v_userid did tip v_tips_id on d_date (i_is_ok "1" yes, "2" no). */
	static Reply isfinish(Request req, State state) {
		JsonObject tip = state.find("suggest_tips", "v_tips_id", req.get("v_tips_id"));
		String ok = req.get("i_is_ok", "");
		if (tip == null || !State.str(tip, "v_suggest_id").equals(req.get("v_suggest_id"))
				|| !(ok.equals("1") || ok.equals("2"))) {
			return Reply.fail("提交失败，健康事项不存在");
		}
		if (req.getInt("v_userid", 0) <= 0) {
			return Reply.fail("请先登录");
		}
		JsonObject f = finish(state, req.get("v_tips_id"), req.get("v_userid"), req.get("d_date"));
		if (f == null) {
			f = new JsonObject();
			for (String k : Arrays.asList("v_tips_id", "v_suggest_id", "v_userid", "d_date")) {
				f.addProperty(k, req.get(k));
			}
			state.table("tips_finish").add(f);
		}
		f.addProperty("i_is_ok", ok);
		return Reply.ok("提交成功", "");
	}

	/** subMitBytips: the user's note v_content on plan v_suggest_id for the day t_date (one per day). */
	static Reply subMitBytips(Request req, State state) {
		if (state.find("suggest", "v_suggest_id", req.get("v_suggest_id")) == null) {
			return Reply.fail("健康方案不存在");
		}
		if (req.getInt("v_login_id", 0) <= 0) {
			return Reply.fail("请先登录");
		}
		if (req.get("v_content", "").trim().isEmpty()) {
			return Reply.fail("请填写今天的记录");
		}
		if (note(state, req.get("v_suggest_id"), req.get("v_login_id"), req.get("t_date")) != null) {
			return Reply.fail("今天事项已提交过了");
		}
		JsonObject row = new JsonObject();
		for (String k : Arrays.asList("v_suggest_id", "v_login_id", "t_date")) {
			row.addProperty(k, req.get(k));
		}
		row.addProperty("v_user_content", req.get("v_content"));
		row.addProperty("d_doctor_content", "");
		state.table("tips_reply").add(row);
		return Reply.ok("提交成功", "");
	}

	/** user_health_records: the family records of v_userid; each record's document is served at /upload/. */
	static Reply userHealthRecords(Request req, State state) throws IOException {
		JsonArray data = new JsonArray();
		for (JsonObject r : state.where("health_records", "v_userid", req.get("v_userid"))) {
			if (r.has("health_doc")) {
				for (JsonElement d : r.getAsJsonArray("health_doc")) {
					File f = new File(state.folder, State.str(d.getAsJsonObject(), "v_file"));
					if (!f.exists()) {
						Files.write(f.toPath(), ("<html><body><h1>" + State.str(r, "v_name") + "健康档案</h1>"
								+ State.str(r, "v_health") + "</body></html>").getBytes(StandardCharsets.UTF_8));
					}
				}
			}
			data.add(r);
		}
		if (data.size() == 0) {
			return new Reply(0, "您暂无健康档案数据", data);
		}
		return Reply.ok("获取成功", data);
	}

	/**
	 * The daily tip message of plan id for date (get_information_detail type 51): that day's tips,
	 * each with the doctor's name, the user's yes/no marks (finish), the day's note (v_user_content,
	 * and t_date once written) and its products.
	 */
	static Reply dailyTips(State state, String id, String date) throws ParseException {
		JsonObject s = state.find("suggest", "v_suggest_id", id);
		if (s == null) {
			return new Reply(0, "健康方案不存在", new JsonArray());
		}
		String user = State.str(s, "v_userid");
		JsonObject doctor = state.find("doctor", "v_doctor_id", State.str(s, "v_doctor_id"));
		JsonObject note = note(state, id, user, date);
		JsonArray data = new JsonArray();
		for (JsonObject t : tipsOn(state, id, dayOf(new SimpleDateFormat(DAY).parse(date).getTime() / 1000))) {
			JsonObject row = t.deepCopy();
			row.addProperty("v_real_name", doctor == null ? "" : State.str(doctor, "v_real_name"));
			row.addProperty("v_user_content", note == null ? "" : State.str(note, "v_user_content"));
			row.addProperty("d_doctor_content", note == null ? "" : State.str(note, "d_doctor_content"));
			row.addProperty("t_date", note == null ? "" : date);
			JsonArray finish = new JsonArray();
			JsonObject f = finish(state, State.str(t, "v_tips_id"), user, date);
			if (f != null) {
				finish.add(f);
			}
			row.add("finish", finish);
			JsonArray products = new JsonArray();
			for (String p : String.valueOf(State.str(t, "v_product_id")).split(",")) {
				JsonObject product = state.find("product", "v_product_id", p);
				if (product != null) {
					products.add(product);
				}
			}
			row.add("product", products);
			data.add(row);
		}
		return Reply.ok("获取成功", data);
	}

	/** The daily tips of plan id that are due on day, in their order (the app's cycle rule). */
	static List<JsonObject> tipsOn(State state, String id, Calendar day) {
		int week = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject t : tips(state, id)) {
			String cycle = State.str(t, "i_notify_cycle");
			List<String> days = Arrays.asList(String.valueOf(State.str(t, "i_notify_day")).split(","));
			if ("1".equals(cycle) || ("7".equals(cycle) && days.contains(String.valueOf(week)))
					|| ("30".equals(cycle) && days.contains(String.valueOf(day.get(Calendar.DAY_OF_MONTH))))) {
				list.add(t);
			}
		}
		return list;
	}

	static List<JsonObject> tips(State state, String id) {
		return state.where("suggest_tips", "v_suggest_id", id);
	}

	/** The note of user on plan id for date (yyyy-MM-dd), or null. */
	static JsonObject note(State state, String id, String user, String date) {
		for (JsonObject r : state.where("tips_reply", "v_suggest_id", id)) {
			if (State.str(r, "v_login_id").equals(user) && State.str(r, "t_date").equals(date)) {
				return r;
			}
		}
		return null;
	}

	static JsonObject finish(State state, String tipId, String user, String date) {
		for (JsonObject f : state.where("tips_finish", "v_tips_id", tipId)) {
			if (State.str(f, "v_userid").equals(user) && State.str(f, "d_date").equals(date)) {
				return f;
			}
		}
		return null;
	}

	static Calendar dayOf(long seconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
