/*
 * Compares the installed version name with the one the server reports and, when they differ, shows
 * a dialog that opens the package address in another app. The constructor fills apkVersion;
 * getNewVersion then runs asynchronously and reports each outcome with a toast or the dialog.
 */
package com.brivovo.renlevel.util;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.widget.Toast;

import com.brivovo.renlevel.bean.ApkInfo;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 版本更新：apkVersion 是本机的版本名；getNewVersion 向服务器 getVersion 取最新版本
 * (data = ApkInfo：vnumber 版本名，vaddress 安装包地址，data 更新说明)，版本不同时提示下载。
 */
public class ApkUpdateUtil {

	private static final String getVersion = "getVersion";

	private Context context;
	public String apkVersion;

	public ApkUpdateUtil(Context context) {
		this.context = context;
		try {
			// If the lookup fails apkVersion stays null, and any non-empty server version then
			// counts as new.
			apkVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void getNewVersion() {
		YzyHttpClient.get(context, getVersion, new RequestParams(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getInt("status") == 1) {
						ApkInfo apkInfo = new Gson().fromJson(
								jsonObject.getJSONObject("data").toString(), ApkInfo.class);
						// A plain string inequality, not an ordering: any difference, higher or
						// lower, brings up the update dialog.
						if (EmptyUtil.IsNotEmpty(apkInfo.getVnumber())
								&& !apkInfo.getVnumber().equals(apkVersion)) {
							showUpdate(apkInfo);
						} else {
							Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
						}
						// Returns after a handled status of 1; any other status or a JSON error
						// falls through to the failure toast.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				Toast.makeText(context, "检查更新失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showUpdate(final ApkInfo apkInfo) {
		// AlertDialog needs an activity context, so the context given to the constructor must be
		// an Activity for this to show.
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + apkInfo.getVnumber())
				.setMessage(EmptyUtil.IsNotEmpty(apkInfo.getData()) ? apkInfo.getData() : "是否下载新版本？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String url = apkInfo.getVaddress();
						if (!url.startsWith("http")) {
							// A relative address is read from under photoDir, e.g. "app.apk"
							// becomes photoDir + "app.apk".
							url = HttpUrlConfig.photoDir + url;
						}
						// ACTION_VIEW hands the address to whatever app handles it; no download
						// happens here.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
