package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the back-end replacement ({@link StubServer}).
 * Health article calls. Table "lanmu": the article columns (Find_LanMuBean rows: i_seqid,
 * v_type_name, i_sort ...); table "ihealth": the articles (MessageBean rows with v_type, the column);
 * table "icomment": article comments (PLbean rows; v_zxid is the article's v_id).
 */
class ArticleCalls {

	static void register() {
		StubServer.register("getlanmuString", ArticleCalls::getlanmuString);
		StubServer.register("ihealth", ArticleCalls::ihealth);
		StubServer.register("getIComment", ArticleCalls::getIComment);
		StubServer.register("submitComment", ArticleCalls::submitComment);
	}

	/** getlanmuString: the columns in i_sort order. */
	static Reply getlanmuString(Request req, State state) {
		List<JsonObject> list = state.rows("lanmu");
		Collections.sort(list, (a, b) -> Long.compare(State.num(a, "i_sort"), State.num(b, "i_sort")));
		return Reply.ok("获取成功", list);
	}

	/**
	 * ihealth: v_id gives that one article (with its comment count in i_reply); else the articles
	 * of column v_type, newest first, page p (also sent in the path: ihealth/v_type/t/p/n).
	 */
	static Reply ihealth(Request req, State state) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (req.has("v_id")) {
			JsonObject a = state.find("ihealth", "v_id", req.get("v_id"));
			if (a == null) {
				return Reply.fail("文章不存在");
			}
			a = a.deepCopy();
			a.addProperty("i_reply", String.valueOf(state.where("icomment", "v_zxid", req.get("v_id")).size()));
			list.add(a);
			return Reply.ok("获取成功", list);
		}
		if (state.find("lanmu", "i_seqid", req.get("v_type", "")) == null) {
			return Reply.fail("栏目不存在");
		}
		list = state.where("ihealth", "v_type", req.get("v_type"));
		Collections.sort(list, (a, b) -> Long.compare(State.num(b, "d_publish_date"), State.num(a, "d_publish_date")));
		return Reply.ok("获取成功", State.page(list, req.getInt("p", 1), HdCalls.PAGE));
	}

	/** getIComment: the comments on article v_id, newest first, page p; each row holds the total (sum_cnt). */
	static Reply getIComment(Request req, State state) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		List<JsonObject> all = state.where("icomment", "v_zxid", req.get("v_id", ""));
		for (JsonObject c : all) {
			JsonObject row = c.deepCopy();
			row.addProperty("sum_cnt", String.valueOf(all.size()));
			list.add(0, row);
		}
		return Reply.ok("获取成功", State.page(list, req.getInt("p", 1), HdCalls.PAGE));
	}

	/** submitComment: v_userid comments article v_id with v_comment_content; data is the first page anew. */
	static Reply submitComment(Request req, State state) {
		JsonObject user = state.find("user", "v_login_id", req.get("v_userid", ""));
		if (user == null) {
			return Reply.fail("请先登录");
		}
		if (state.find("ihealth", "v_id", req.get("v_id", "")) == null) {
			return Reply.fail("文章不存在");
		}
		if (req.get("v_comment_content", "").trim().isEmpty()) {
			return Reply.fail("评论内容不能为空");
		}
		String name = State.str(user, "v_name");
		JsonObject c = new JsonObject();
		c.addProperty("v_userid", req.get("v_userid"));
		c.addProperty("v_zxid", req.get("v_id"));
		c.addProperty("v_comment_content", req.get("v_comment_content"));
		c.addProperty("v_create_date", String.valueOf(State.now()));
		c.addProperty("v_name", name == null || name.isEmpty() ? State.str(user, "v_phone") : name);
		state.insert("icomment", "v_seqid", c);
		return new Reply(1, "评论成功", getIComment(req, state).data);
	}
}
