package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the back-end replacement ({@link StubServer}).
 * The server's data, all in memory: {@link #db} maps a table name to a JSON array of rows, each row
 * an object whose keys are the field names of the app's bean (Gson fills beans by those names).
 * Seeded at start from /stubserver/data.json. Calls read and change the rows in place; they run one
 * at a time, holding this object's lock.
 */
public class State {
	public final JsonObject db;
	/** The server's folder: uploaded files and seed pictures, served at /upload/&lt;name&gt;. */
	public final File folder;

	State(JsonObject db, File folder) {
		this.db = db;
		this.folder = folder;
	}

	static State seed(File folder) throws IOException {
		InputStream in = State.class.getResourceAsStream("/stubserver/data.json");
		if (in == null) {
			throw new IOException("/stubserver/data.json is not on the class path");
		}
		JsonObject db;
		try {
			db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} finally {
			in.close();
		}
		State state = new State(db, folder);
		state.drawPictures(db);
		return state;
	}

	/** The table's rows (created empty when the table does not exist yet). */
	public JsonArray table(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	/** The table's rows as objects (the live rows, not copies). */
	public List<JsonObject> rows(String table) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table(table)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/** Rows whose key holds value (compared as text, so 5 and "5" match). */
	public List<JsonObject> where(String table, String key, String value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject row : rows(table)) {
			if (value != null && value.equals(str(row, key))) {
				list.add(row);
			}
		}
		return list;
	}

	/** The first row whose key holds value, or null. */
	public JsonObject find(String table, String key, String value) {
		List<JsonObject> list = where(table, key, value);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Adds row to the table with idKey set to the next free number (as text); returns the row. */
	public JsonObject insert(String table, String idKey, JsonObject row) {
		long max = 0;
		for (JsonObject r : rows(table)) {
			max = Math.max(max, num(r, idKey));
		}
		row.addProperty(idKey, String.valueOf(max + 1));
		table(table).add(row);
		return row;
	}

	/** The value as text, or null when missing or JSON null. */
	public static String str(JsonObject row, String key) {
		JsonElement e = row.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** The value as a number (0 when missing or not a number). */
	public static long num(JsonObject row, String key) {
		try {
			return (long) Double.parseDouble(str(row, key));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Page p (1-based) of size items; empty past the end. */
	public static <T> List<T> page(List<T> list, int p, int size) {
		int from = Math.max(p - 1, 0) * size;
		return from >= list.size() ? Collections.<T>emptyList()
				: new ArrayList<T>(list.subList(from, Math.min(from + size, list.size())));
	}

	/** Now in Unix seconds, the unit of every time the app reads. */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Writes a one-colour placeholder for every picture name (x.png / x.jpg) that the data holds, in HTML too. */
	private void drawPictures(JsonElement e) throws IOException {
		if (e.isJsonArray()) {
			for (JsonElement c : e.getAsJsonArray()) {
				drawPictures(c);
			}
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
				drawPictures(c.getValue());
			}
		} else if (e.isJsonPrimitive() && e.getAsString().contains("<img")) {
			java.util.regex.Matcher src = java.util.regex.Pattern.compile("src=\"([\\w.-]+)\"").matcher(e.getAsString());
			while (src.find()) {
				drawPictures(new com.google.gson.JsonPrimitive(src.group(1)));
			}
		} else if (e.isJsonPrimitive() && e.getAsString().matches("[\\w.-]+\\.(png|jpg)")) {
			String name = e.getAsString();
			File f = new File(folder, name);
			if (!f.exists()) {
				BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
				int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
				for (int y = 0; y < img.getHeight(); y++) {
					for (int x = 0; x < img.getWidth(); x++) {
						img.setRGB(x, y, rgb);
					}
				}
				ImageIO.write(img, name.endsWith(".png") ? "png" : "jpg", f);
			}
		}
	}
}
