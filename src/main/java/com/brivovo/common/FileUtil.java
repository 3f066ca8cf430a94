/*
 * Builds a view intent for a local file, choosing the MIME type from a separate path string, and
 * shows a short toast when no installed app can handle it.
 */
package com.brivovo.common;

import java.io.File;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

/**
 * 用系统中的应用打开文件。文件类型取自 path 的扩展名（下载缓存的文件名没有扩展名）。
 */
public class FileUtil {

	public static void openFile(String path, File file, Context context) {
		String type = null;
		int dot = path == null ? -1 : path.lastIndexOf('.');
		if (dot >= 0) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					path.substring(dot + 1).toLowerCase());
		}
		if (type == null) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A new-task flag is needed when context is not an activity, such as the application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
