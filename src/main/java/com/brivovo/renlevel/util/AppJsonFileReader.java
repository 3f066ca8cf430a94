/*
 * Reads a whole file from the app's assets into a UTF-8 string.
 */
package com.brivovo.renlevel.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;

/**
 * 读取 assets 下的 json 文件，读不到时返回 ""
 */
public class AppJsonFileReader {

	public static String readLocalJson(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// Returns "" on any read error, so callers cannot tell a missing file from an empty
			// one, and parsing the result as JSON fails.
			return "";
		}
	}
}
