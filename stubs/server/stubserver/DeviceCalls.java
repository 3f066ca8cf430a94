package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Part of the back-end replacement ({@link StubServer}).
 * Devices, family members and bindings. Seeded: "device_sn" (the serials the maker sold, with their
 * type and name) and "device_data" (readings per serial: sn, usertype ("1"/"2" = the device's two
 * user keys), days_ago, and the XyyBean/XtyBean fields). Made by requests: "device" (a user's
 * devices, DeviceBean fields), "family" (Family fields) and "device_bind" (i_fd_id, v_device_id,
 * v_device_sn, i_member_id, c_date).
 */
class DeviceCalls {

	static void register() {
		StubServer.register("familyAnddevice", DeviceCalls::familyAnddevice);
		StubServer.register("addDevice", DeviceCalls::addDevice);
		StubServer.register("delDevice", DeviceCalls::delDevice);
		StubServer.register("addfamily", DeviceCalls::addfamily);
		StubServer.register("delfamily", DeviceCalls::delfamily);
		StubServer.register("bdfamilyAnddevice", DeviceCalls::bdfamilyAnddevice);
		StubServer.register("delDeviceAndfamilys", DeviceCalls::delDeviceAndfamilys);
		StubServer.register("get_device_data", DeviceCalls::getDeviceData);
	}

	/** familyAnddevice: the user's members and devices, each device with its bound members (status 1 when none). */
	static Reply familyAnddevice(Request req, State state) {
		String userid = req.get("v_userid", "0");
		JsonArray devices = new JsonArray();
		for (JsonObject d : state.where("device", "v_userid", userid)) {
			JsonObject row = d.deepCopy();
			JsonArray binds = new JsonArray();
			for (JsonObject b : state.where("device_bind", "v_device_id", State.str(d, "v_device_id"))) {
				JsonObject member = state.find("family", "i_member_id", State.str(b, "i_member_id"));
				if (member == null) {
					continue;
				}
				JsonObject bind = b.deepCopy();
				JsonArray detial = new JsonArray();
				detial.add(member);
				bind.add("detial", detial);
				binds.add(bind);
			}
			row.add("deviceBDfamilys", binds);
			devices.add(row);
		}
		JsonObject data = new JsonObject();
		data.add("familys", arr(state.where("family", "v_userid", userid)));
		data.add("device", devices);
		return Reply.ok("获取成功", data);
	}

	/** addDevice: v_userid adds the sold device with serial v_sn, once. */
	static Reply addDevice(Request req, State state) {
		String sn = req.get("v_sn", "").trim();
		JsonObject sold = state.find("device_sn", "v_device_sn", sn);
		if (sold == null) {
			return Reply.fail("设备序列号不存在");
		}
		if (state.find("device", "v_device_sn", sn) != null) {
			return Reply.fail("该设备已被添加");
		}
		JsonObject d = sold.deepCopy();
		d.addProperty("v_userid", req.get("v_userid", "0"));
		d.addProperty("d_active_date", String.valueOf(State.now()));
		d.addProperty("d_date", String.valueOf(State.now()));
		d.addProperty("i_status", "1");
		state.insert("device", "v_device_id", d);
		d.addProperty("v_seq_id", State.str(d, "v_device_id"));
		return Reply.ok("添加成功", "");
	}

	/** delDevice: the user's device v_device_id (serial v_sn) and its bindings go. */
	static Reply delDevice(Request req, State state) {
		JsonObject d = state.find("device", "v_device_id", req.get("v_device_id", ""));
		if (d == null || !State.str(d, "v_userid").equals(req.get("v_userid")) || !State.str(d, "v_device_sn").equals(req.get("v_sn"))) {
			return Reply.fail("设备不存在");
		}
		state.table("device").remove(d);
		for (JsonObject b : state.where("device_bind", "v_device_id", State.str(d, "v_device_id"))) {
			state.table("device_bind").remove(b);
		}
		return Reply.ok("删除成功", "");
	}

	/** addfamily: a member of v_userid (name 2-6 characters, sex "1"/"2", height and weight numbers). */
	static Reply addfamily(Request req, State state) {
		String name = req.get("v_name", "").trim();
		if (name.length() < 2 || name.length() > 6 || !req.get("i_sex", "").matches("[12]")
				|| !req.get("n_hight", "").matches("\\d+(\\.\\d+)?") || !req.get("n_weight", "").matches("\\d+(\\.\\d+)?")) {
			return Reply.fail("成员信息有误");
		}
		JsonObject f = new JsonObject();
		for (String k : new String[] { "v_userid", "v_name", "i_sex", "n_hight", "n_weight", "d_birth_day" }) {
			f.addProperty(k, req.get(k, "").trim());
		}
		f.addProperty("c_time", String.valueOf(State.now()));
		state.insert("family", "i_member_id", f);
		return Reply.ok("添加成功", "");
	}

	/** delfamily: member i_member_id and its bindings go. */
	static Reply delfamily(Request req, State state) {
		JsonObject f = state.find("family", "i_member_id", req.get("i_member_id", ""));
		if (f == null) {
			return Reply.fail("成员不存在");
		}
		state.table("family").remove(f);
		for (JsonObject b : state.where("device_bind", "i_member_id", State.str(f, "i_member_id"))) {
			state.table("device_bind").remove(b);
		}
		return Reply.ok("删除成功", "");
	}

	/**
	 * bdfamilyAnddevice: binds members i_member_id ("a,b") to device v_device_id, after unbinding
	 * history_memberid; a device holds at most one man and one woman.
	 */
	static Reply bdfamilyAnddevice(Request req, State state) {
		JsonObject d = state.find("device", "v_device_id", req.get("v_device_id", ""));
		if (d == null) {
			return Reply.fail("设备不存在");
		}
		List<String> history = ids(req.get("history_memberid"));
		List<String> members = new ArrayList<String>();
		int men = 0, women = 0;
		for (JsonObject b : state.where("device_bind", "v_device_id", State.str(d, "v_device_id"))) {
			if (!history.contains(State.str(b, "i_member_id"))) {
				members.add(State.str(b, "i_member_id"));
			}
		}
		for (String id : ids(req.get("i_member_id"))) {
			if (!members.contains(id)) {
				members.add(id);
			}
		}
		for (String id : members) {
			JsonObject f = state.find("family", "i_member_id", id);
			if (f == null || !State.str(f, "v_userid").equals(State.str(d, "v_userid"))) {
				return Reply.fail("成员不存在");
			}
			if ("2".equals(State.str(f, "i_sex"))) {
				women++;
			} else {
				men++;
			}
		}
		if (members.isEmpty() || men > 1 || women > 1) {
			return Reply.fail("一台设备只能绑定一男一女");
		}
		for (JsonObject b : state.where("device_bind", "v_device_id", State.str(d, "v_device_id"))) {
			state.table("device_bind").remove(b);
		}
		for (String id : members) {
			JsonObject b = new JsonObject();
			b.addProperty("v_device_id", State.str(d, "v_device_id"));
			b.addProperty("v_device_sn", State.str(d, "v_device_sn"));
			b.addProperty("i_member_id", id);
			b.addProperty("c_date", String.valueOf(State.now()));
			state.insert("device_bind", "i_fd_id", b);
		}
		return Reply.ok("绑定成功", "");
	}

	/** delDeviceAndfamilys: unbinds members i_member_id ("a,b") from device v_device_id. */
	static Reply delDeviceAndfamilys(Request req, State state) {
		List<String> members = ids(req.get("i_member_id"));
		int n = 0;
		for (JsonObject b : state.where("device_bind", "v_device_id", req.get("v_device_id", ""))) {
			if (members.contains(State.str(b, "i_member_id"))) {
				state.table("device_bind").remove(b);
				n++;
			}
		}
		return n == 0 ? Reply.fail("未找到绑定信息") : Reply.ok("解除绑定成功", "");
	}

	/**
	 * get_device_data: the readings of the user's first device of device_type ("xyy"/"xty") for its
	 * user key usertype over the last days days, oldest first, as [{device_data:{type:[..]}}].
	 */
	static Reply getDeviceData(Request req, State state) {
		String type = req.get("device_type", "");
		JsonObject device = null;
		for (JsonObject d : state.where("device", "v_userid", req.get("v_userid", "0"))) {
			if (type.equals(State.str(d, "v_device_type_id"))) {
				device = d;
				break;
			}
		}
		if (device == null) {
			return Reply.fail("你还没有添加该类设备");
		}
		int days = req.getInt("days", 7);
		List<JsonObject> list = new ArrayList<JsonObject>();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		for (JsonObject r : state.where("device_data", "sn", State.str(device, "v_device_sn"))) {
			long ago = State.num(r, "days_ago");
			if (!req.get("usertype", "1").equals(State.str(r, "usertype")) || ago >= days) {
				continue;
			}
			JsonObject row = r.deepCopy();
			row.remove("days_ago");
			row.addProperty("date", f.format(new Date((State.now() - ago * 86400) * 1000)));
			list.add(row);
		}
		if (list.isEmpty()) {
			return Reply.ok("暂无数据", "");
		}
		list.sort((a, b) -> State.str(a, "date").compareTo(State.str(b, "date")));
		JsonObject data = new JsonObject();
		data.add(type, arr(list));
		JsonObject item = new JsonObject();
		item.add("device_data", data);
		return Reply.ok("获取成功", Arrays.asList(item));
	}

	private static JsonArray arr(List<JsonObject> rows) {
		JsonArray out = new JsonArray();
		for (JsonObject r : rows) {
			out.add(r);
		}
		return out;
	}

	private static List<String> ids(String text) {
		List<String> out = new ArrayList<String>();
		for (String s : (text == null ? "" : text).split(",")) {
			if (!s.trim().isEmpty()) {
				out.add(s.trim());
			}
		}
		return out;
	}
}
