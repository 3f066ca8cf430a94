package stubserver;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Random;

/**
 * Part of the back-end replacement ({@link StubServer}).
 * Account calls. Table "user": UserBean rows (v_login_id, v_phone, v_password, v_token, v_name,
 * i_sex, d_birthday, info_1..info_12 ...); table "smscode": the last code issued per phone
 * (v_phone, v_code); table "hospital": HospitalListBean rows; table "version": the newest app
 * version (vnumber, vaddress, data). Passwords never leave the server.
 */
class AccountCalls {
	private static final Random RANDOM = new Random();

	static void register() {
		StubServer.register("getinfo", AccountCalls::getinfo);
		StubServer.register("smscode", AccountCalls::smscode);
		StubServer.register("addClient", AccountCalls::addClient);
		StubServer.register("setJGpush", AccountCalls::setJGpush);
		StubServer.register("login", AccountCalls::login);
		StubServer.register("cfg", AccountCalls::cfg);
		StubServer.register("forget", AccountCalls::forget);
		StubServer.register("password", AccountCalls::password);
		StubServer.register("logout", AccountCalls::logout);
		StubServer.register("info", AccountCalls::info);
		StubServer.register("SubmitUserInfo", AccountCalls::submitUserInfo);
		StubServer.register("hospitalList", AccountCalls::hospitalList);
		StubServer.register("getVersion", AccountCalls::getVersion);
	}

	/** getinfo: v_login_id is the phone; data is the user (without password) or null when free. */
	static Reply getinfo(Request req, State state) {
		JsonObject u = state.find("user", "v_phone", req.get("v_login_id", ""));
		return Reply.ok(u == null ? "号码可以注册" : "号码已注册", u == null ? null : shown(u));
	}

	/** smscode: issues a new 6-digit code for v_phone and keeps it (reply encrypted, "YOUR_KEY"). */
	static Reply smscode(Request req, State state) {
		if (!req.has("v_phone")) {
			return Reply.fail("请填写手机号").encrypt("YOUR_KEY");
		}
		issueCode(state, req.get("v_phone"));
		return Reply.ok("验证码已发送", null).encrypt("YOUR_KEY");
	}

	/**
	 * addClient: registers v_phone with v_password when v_code is the code issued to that phone
	 * (reply encrypted, "YOUR_KEY"). A multipart post with "uploads" stores an avatar picture and
	 * answers its stored name, plain.
	 */
	static Reply addClient(Request req, State state) {
		if (req.files.containsKey("uploads")) {
			return Reply.ok("上传成功", req.get("uploads"));
		}
		String phone = req.get("v_phone", "");
		JsonObject code = state.find("smscode", "v_phone", phone);
		if (!req.has("v_code") || code == null || !req.get("v_code").equals(State.str(code, "v_code"))) {
			return Reply.fail("验证码错误").encrypt("YOUR_KEY");
		}
		if (state.find("user", "v_phone", phone) != null) {
			return Reply.fail("该号码已经被注册，请直接登录！").encrypt("YOUR_KEY");
		}
		if (!req.has("v_password")) {
			return Reply.fail("密码不能为空").encrypt("YOUR_KEY");
		}
		state.table("smscode").remove(code);
		JsonObject u = new JsonObject();
		u.addProperty("v_phone", phone);
		u.addProperty("v_password", req.get("v_password"));
		u.addProperty("v_invite_code", req.get("v_invite_code", ""));
		u.addProperty("device_id", req.get("device_id", ""));
		u.addProperty("i_sex", 1);
		u.addProperty("d_reg_time", State.now());
		u.addProperty("zhzhuang", "");
		state.insert("user", "v_login_id", u);
		long id = State.num(u, "v_login_id");
		u.addProperty("v_login_id", id);
		u.addProperty("v_rl_voip", "voip" + id);
		u.addProperty("v_rl_voippass", "pass" + id);
		u.addProperty("v_rl_acct", "acct" + id);
		u.addProperty("v_rl_acctpass", "pass" + id);
		u.addProperty("v_token", token());
		return Reply.ok("注册成功", shown(u)).encrypt("YOUR_KEY");
	}

	/** setJGpush: binds the push alias (the login id) to the user. */
	static Reply setJGpush(Request req, State state) {
		JsonObject u = state.find("user", "v_login_id", req.get("v_login_id", ""));
		if (u == null) {
			return Reply.fail("用户不存在");
		}
		u.addProperty("push_alias", req.get("v_login_id"));
		return Reply.ok("绑定成功", null);
	}

	/**
	 * login: v_phone and v_password; a new v_token on success. LoginHttp posts it encrypted and
	 * decrypts the reply with "12345678"; MainHttp posts it plain and reads it plain.
	 */
	static Reply login(Request req, State state) {
		JsonObject u = state.find("user", "v_phone", req.get("v_phone", ""));
		Reply reply;
		if (u == null || !State.str(u, "v_password").equals(req.get("v_password"))) {
			reply = Reply.fail("用户名或密码错误，请重新登录！");
		} else {
			u.addProperty("v_token", token());
			u.addProperty("d_login_time", State.now());
			u.addProperty("i_login_status", 1);
			reply = Reply.ok("登录成功", shown(u));
		}
		return req.encrypted ? reply.encrypt(Request.KEY) : reply;
	}

	/** cfg: the dictionary entries (table "dic") of type name; ronglianapi is the IM server setting. */
	static Reply cfg(Request req, State state) {
		return Reply.ok("获取成功", state.where("dic", "v_dic_type_desc", req.get("name")));
	}

	/**
	 * forget: with v_code and v_newpassword it sets the new password when the code is the one
	 * issued (plain reply); without them it issues a code to a registered phone (reply encrypted
	 * with "YOUR_DES_KEY").
	 */
	static Reply forget(Request req, State state) {
		String phone = req.get("v_phone", "");
		JsonObject u = state.find("user", "v_phone", phone);
		if (!req.has("v_code") && !req.has("v_newpassword")) {
			if (u == null) {
				return Reply.fail("该号码还未注册").encrypt("YOUR_DES_KEY");
			}
			issueCode(state, phone);
			return Reply.ok("验证码已发送，请注意查收短信", null).encrypt("YOUR_DES_KEY");
		}
		JsonObject code = state.find("smscode", "v_phone", phone);
		if (u == null) {
			return Reply.fail("该号码还未注册");
		}
		if (code == null || !State.str(code, "v_code").equals(req.get("v_code"))) {
			return Reply.fail("验证码错误");
		}
		if (!req.has("v_newpassword")) {
			return Reply.fail("新密码不能为空");
		}
		state.table("smscode").remove(code);
		u.addProperty("v_password", req.get("v_newpassword"));
		return Reply.ok("密码修改成功，请用新密码登录", null);
	}

	/** password: v_phone with the old v_password and the session's v_token sets new_password. */
	static Reply password(Request req, State state) {
		JsonObject u = state.find("user", "v_phone", req.get("v_phone", ""));
		if (u == null || !State.str(u, "v_token").equals(req.get("v_token"))) {
			return Reply.fail("token fail");
		}
		if (!State.str(u, "v_password").equals(req.get("v_password"))) {
			return Reply.fail("原密码错误");
		}
		if (!req.has("new_password")) {
			return Reply.fail("修改密码不能为空");
		}
		u.addProperty("v_password", req.get("new_password"));
		return Reply.ok("恭喜你，密码修改成功！", null);
	}

	/** logout: ends the session of v_login_id (its token no longer holds). */
	static Reply logout(Request req, State state) {
		JsonObject u = state.find("user", "v_login_id", req.get("v_login_id", ""));
		if (u == null) {
			return Reply.fail("用户不存在");
		}
		u.remove("v_token");
		u.addProperty("i_login_status", 0);
		return Reply.ok("退出成功", null);
	}

	/** info: the account form (v_name, d_birthday, i_sex) of v_login_id with its session's v_token. */
	static Reply info(Request req, State state) {
		JsonObject u = state.find("user", "v_login_id", req.get("v_login_id", ""));
		if (u == null || !State.str(u, "v_token").equals(req.get("v_token"))) {
			return Reply.fail("token fail");
		}
		u.addProperty("v_name", req.get("v_name", ""));
		u.addProperty("d_birthday", seconds(req.get("d_birthday", "")));
		u.addProperty("i_sex", req.getInt("i_sex", 1));
		return Reply.ok("恭喜你，操作成功！", shown(u));
	}

	/** SubmitUserInfo: the health profile (v_name, i_sex, d_birthday, info_1..info_12) of v_user_id. */
	static Reply submitUserInfo(Request req, State state) {
		JsonObject u = state.find("user", "v_login_id", req.get("v_user_id", ""));
		if (u == null) {
			return Reply.fail("请先登录");
		}
		for (Map.Entry<String, String> e : req.params.entrySet()) {
			// an empty answer (info_8..info_12 after "不需要") is stored as absent
			if (e.getKey().matches("v_name|info_\\d+") && e.getValue().isEmpty()) {
				u.remove(e.getKey());
			} else if (e.getKey().matches("v_name|info_\\d+")) {
				u.addProperty(e.getKey(), e.getValue());
			}
		}
		u.addProperty("d_birthday", seconds(req.get("d_birthday", "")));
		u.addProperty("i_sex", req.getInt("i_sex", 1));
		u.addProperty("is_full_info", "1");
		return Reply.ok("保存成功", shown(u));
	}

	/** hospitalList: every hospital (HospitalListBean rows). */
	static Reply hospitalList(Request req, State state) {
		return Reply.ok("获取成功", state.rows("hospital"));
	}

	/** getVersion: the newest app version ApkUpdateUtil compares with its own. */
	static Reply getVersion(Request req, State state) {
		return state.rows("version").isEmpty() ? Reply.fail("没有版本信息")
				: Reply.ok("获取成功", state.rows("version").get(0));
	}

	/** A "y-M-d" birthday as the Unix seconds the app reads (UserInfoBase3 parses a number); "" stays "". */
	private static String seconds(String date) {
		try {
			return String.valueOf(new SimpleDateFormat("y-M-d").parse(date).getTime() / 1000);
		} catch (ParseException e) {
			return date;
		}
	}

	private static void issueCode(State state, String phone) {
		JsonObject code = state.find("smscode", "v_phone", phone);
		if (code == null) {
			code = new JsonObject();
			code.addProperty("v_phone", phone);
			state.table("smscode").add(code);
		}
		code.addProperty("v_code", String.valueOf(100000 + RANDOM.nextInt(900000)));
	}

	/** The user as the app reads it: no password; zhzhuang always present. */
	private static JsonObject shown(JsonObject u) {
		JsonObject row = u.deepCopy();
		row.remove("v_password");
		row.addProperty("v_user_id", State.num(u, "v_login_id"));
		if (!row.has("zhzhuang") || row.get("zhzhuang").isJsonNull()) {
			row.addProperty("zhzhuang", "");
		}
		return row;
	}

	private static String token() {
		return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
	}
}
