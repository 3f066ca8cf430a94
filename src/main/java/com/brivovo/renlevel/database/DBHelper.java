/*
 * Builds an in-memory SQLite table of hospital names from the constructor's list and answers
 * substring searches over it. A null database name keeps the data in memory, so onCreate runs on
 * the first getReadableDatabase call, which query makes, and each DBHelper holds its own copy.
 */
package com.brivovo.renlevel.database;

import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivovo.renlevel.bean.HospitalListBean;

/**
 * 医院名称自动补全用的数据库。库在内存中，第一次查询时由医院列表建成，
 * 游标带 AutoCompleteAdater 需要的 _id 和 name 两列。
 */
public class DBHelper extends SQLiteOpenHelper {

	private List<HospitalListBean> list;

	public DBHelper(Context context, List<HospitalListBean> list) {
		super(context, null, null, 1);
		this.list = list;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table hospital(_id integer primary key autoincrement, name text)");
		for (HospitalListBean bean : list) {
			// The name is bound as an argument, so quotes in it are stored as they are.
			db.execSQL("insert into hospital(name) values(?)", new Object[] { bean.getName() });
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 名称中含有 name 的医院 */
	public Cursor query(String name) {
		// A % or _ inside name still acts as a LIKE wildcard.
		return getReadableDatabase().rawQuery(
				"select _id, name from hospital where name like ?",
				new String[] { "%" + name + "%" });
	}
}
