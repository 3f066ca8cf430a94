/*
 * Stand-in for aFileChooser's com.ipaulpro.afilechooser.utils.FileUtils: the intent that picks any
 * openable file, and the local path of a picked Uri (a file Uri's path, a content Uri's _data column,
 * else a copy of its content in the app's cache folder).
 */
package com.ipaulpro.afilechooser.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

public class FileUtils {

	public static Intent createGetContentIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		return intent;
	}

	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (uri.getScheme() == null || "file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null, name = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int i = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				path = i >= 0 ? cursor.getString(i) : null;
				i = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
				name = i >= 0 ? cursor.getString(i) : null;
			}
		} catch (Exception e) {
			// the provider gives no columns: fall back to copying the content
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (path != null && new File(path).exists()) {
			return path;
		}
		try {
			File copy = new File(context.getCacheDir(), name != null ? name : String.valueOf(System.currentTimeMillis()));
			InputStream in = context.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(copy);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			return copy.getPath();
		} catch (Exception e) {
			return path;
		}
	}
}
