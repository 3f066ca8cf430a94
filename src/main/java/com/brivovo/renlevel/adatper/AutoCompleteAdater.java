/*
 * Supplies auto-complete suggestions from the database. Each typed constraint is passed to
 * DBHelper.query on a background thread, and a picked row turns into the text of the column named
 * by from.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

import com.brivovo.renlevel.database.DBHelper;

public class AutoCompleteAdater extends SimpleCursorAdapter {

    private Context context;
    private String queryField;

    private DBHelper dbHelper = null;

    public AutoCompleteAdater(Context context, int layout, Cursor c,
                              String from, int to, DBHelper dbHelper) {
        super(context, layout, c, new String[] { from }, new int[] { to });
        this.context = context;
        this.queryField = from;
        this.dbHelper = dbHelper;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // No query runs for a null constraint; the adapter then gets a null cursor.
        return constraint != null ? dbHelper.query(constraint.toString())
                : null;
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // The string for the selected row is the value in the queryField column.
        return cursor.getString(cursor.getColumnIndex(queryField));
    }
}
