/*
 * Stand-in for LitePal's org.litepal.crud.DataSupport (the library is not served by a registry):
 * a small ORM over the app's SQLite database. Each subclass is a table named after the class,
 * created on first use; its declared non-static fields of simple types are the columns, and the
 * field "id" is the row id. Conditions follow LitePal's form: the first string is the WHERE clause
 * with ? placeholders, the others are its values.
 */
package org.litepal.crud;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivovo.common.MyApplication;

public class DataSupport {

	private static SQLiteOpenHelper helper;
	private static final Set<String> created = new HashSet<String>();

	/** Saves a new row (the id field gets the row id) or updates the row already saved. */
	public boolean save() {
		synchronized (DataSupport.class) {
			return insertOrUpdate();
		}
	}

	private boolean insertOrUpdate() {
		try {
			SQLiteDatabase db = db(getClass());
			ContentValues values = new ContentValues();
			Field idField = null;
			for (Field f : fields(getClass())) {
				if (f.getName().equalsIgnoreCase("id")) {
					idField = f;
				} else {
					put(values, f.getName(), f.get(this));
				}
			}
			long id = idField == null ? 0 : ((Number) idField.get(this)).longValue();
			if (id > 0 && db.update(table(getClass()), values, "id=?", new String[] { String.valueOf(id) }) > 0) {
				return true;
			}
			id = db.insert(table(getClass()), null, values);
			if (id < 0) {
				return false;
			}
			if (idField != null) {
				idField.set(this, idField.getType() == long.class || idField.getType() == Long.class ? (Object) id : (Object) (int) id);
			}
			return true;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
		return db(modelClass).update(table(modelClass), values, clause(conditions), args(conditions));
	}

	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	static synchronized int count(Class<?> modelClass, String[] conditions) {
		Cursor c = db(modelClass).query(table(modelClass), new String[] { "count(*)" }, clause(conditions),
				args(conditions), null, null, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	static synchronized <T> List<T> find(Class<T> modelClass, String[] conditions) {
		List<T> list = new ArrayList<T>();
		Cursor c = db(modelClass).query(table(modelClass), null, clause(conditions), args(conditions), null, null, "id");
		try {
			List<Field> fields = fields(modelClass);
			while (c.moveToNext()) {
				T row = modelClass.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						f.set(row, read(c, i, f.getType()));
					}
				}
				list.add(row);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private static String clause(String[] conditions) {
		return conditions == null || conditions.length == 0 ? null : conditions[0];
	}

	private static String[] args(String[] conditions) {
		return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
	}

	private static String table(Class<?> c) {
		return c.getSimpleName().toLowerCase();
	}

	/** Declared non-static fields of simple types, from the class up to (not including) DataSupport. */
	private static List<Field> fields(Class<?> c) {
		List<Field> list = new ArrayList<Field>();
		for (; c != null && c != DataSupport.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && sqlType(f.getType()) != null) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class || t == char.class || t == Character.class) return "text";
		if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "real";
		if (t.isPrimitive() || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
				|| t == Boolean.class) return "integer";
		// Any other type, java.util.Date included, gives null here, so such fields are left out of
		// the table, of save and of find; real LitePal also stores Date fields.
		return null;
	}

	private static void put(ContentValues values, String key, Object v) {
		if (v == null) values.putNull(key);
		else if (v instanceof Boolean) values.put(key, (Boolean) v ? 1 : 0);
		else if (v instanceof Double || v instanceof Float) values.put(key, ((Number) v).doubleValue());
		else if (v instanceof Number) values.put(key, ((Number) v).longValue());
		else values.put(key, v.toString());
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) return c.getString(i);
		if (t == char.class || t == Character.class) return c.getString(i).charAt(0);
		if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
		if (t == int.class || t == Integer.class) return c.getInt(i);
		if (t == long.class || t == Long.class) return c.getLong(i);
		if (t == short.class || t == Short.class) return c.getShort(i);
		if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
		if (t == float.class || t == Float.class) return c.getFloat(i);
		return c.getDouble(i);
	}

	private static SQLiteDatabase db(Class<?> modelClass) {
		if (helper == null) {
			Context context = MyApplication.getContext();
			// The database name litepal.db and version 1 are fixed here, where LitePal reads both
			// from litepal.xml, and onUpgrade does nothing.
			helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = table(modelClass);
		if (created.add(table)) {
			// Each table is made on a class's first use, and "if not exists" keeps an old table as
			// it stands, so a field added to a model later gets no column; real LitePal alters its
			// tables when the version rises.
			StringBuilder sql = new StringBuilder("create table if not exists " + table + " (id integer primary key autoincrement");
			for (Field f : fields(modelClass)) {
				if (!f.getName().equalsIgnoreCase("id")) {
					sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
				}
			}
			db.execSQL(sql.append(')').toString());
		}
		return db;
	}
}
