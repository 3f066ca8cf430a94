package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.GeneralSecurityException;

/**
 * Part of the back-end replacement ({@link StubServer}).
 * A call's reply, always the envelope {"status":int,"info":"…","data":…} with all three keys.
 * data may be any object Gson can write (JsonElement, List, Map, bean); null is written as null.
 */
public class Reply {
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	public final int status;
	public final String info;
	public final JsonElement data;
	/** DES key the reply text is encrypted with (see {@link #encrypt}), or null for plain JSON. */
	String key;
	/** True when the data alone is sent, without the envelope (see {@link #bare}). */
	private boolean bare;

	public Reply(int status, String info, Object data) {
		this.status = status;
		this.info = info == null ? "" : info;
		this.data = data == null ? JsonNull.INSTANCE
				: data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
	}

	/** status 1 with the data. */
	public static Reply ok(String info, Object data) {
		return new Reply(1, info, data);
	}

	/** status 0, the info, and "" as data (callers read data with getString before the status). */
	public static Reply fail(String info) {
		return new Reply(0, info, "");
	}

	/** A reply whose text is the bare JSON of data (for callers that read an array, not an envelope). */
	public static Reply bare(Object data) {
		Reply r = new Reply(1, "", data);
		r.bare = true;
		return r;
	}

	/** Sends the envelope DES-encrypted with key (for callers that CryptoUtil.decrypt the reply). */
	public Reply encrypt(String key) {
		this.key = key;
		return this;
	}

	/** The text sent: the envelope's JSON, or its DES/Base64 form when a key is set. */
	public String text() {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("info", info);
		o.add("data", data);
		String json = GSON.toJson(bare ? data : o);
		try {
			return key == null ? json : Des.encrypt(json, key);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
