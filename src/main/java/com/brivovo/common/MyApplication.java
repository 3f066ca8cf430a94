/*
 * Sets up process-wide state once at startup. This covers the login preferences, server URLs
 * derived from a string resource, a cache directory, screen metrics, and the shared image loader.
 * Activities and adapters read these statics later, so onCreate must have run before any of them.
 * getVoiceStore builds on the cache directory set here.
 */
package com.brivovo.common;

import java.io.File;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.brivovo.renlevel.R;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存配置、图片加载器、缓存目录、屏幕参数和服务器地址。
 */
public class MyApplication extends Application {

	/** 保存的登录信息：username、password、userid、sqliteState */
	public static SharedPreferences yzy_setting_config;
	/** 全部 displayImage 共用的图片显示选项 */
	public static DisplayImageOptions options;

	/**
	 * Assigned in onCreate. getInstance and getContext return null before that.
	 */
	private static MyApplication instance;
	/**
	 * Created lazily on the first getVoiceStore call.
	 */
	private File voiceStore;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Set before any activity starts, because FirstActivity reads it straight away.
		yzy_setting_config = getSharedPreferences("yzy_setting_config", Context.MODE_PRIVATE);

		// 服务器地址，图片和文件从服务器的 upload/ 目录取
		HttpUrlConfig.BASE_URL = getString(R.string.server_url);
		// Both directories are derived from BASE_URL, so they must come after it is assigned.
		HttpUrlConfig.photoDir = HttpUrlConfig.BASE_URL + "upload/";
		HttpUrlConfig.fileDir = HttpUrlConfig.BASE_URL + "upload/";

		// 缓存目录（聊天图片、拍照、下载的文件）
		File root = getExternalCacheDir();
		// The external cache is null when shared storage is unavailable, so the internal cache is
		// used instead.
		if (root == null) {
			root = getCacheDir();
		}
		File cache = new File(root, "renlevel");
		cache.mkdirs();
		HttpUrlConfig.cacheDir = cache.getAbsolutePath();

		// 屏幕宽度（dp）和密度，调用处乘以密度换算成像素
		DisplayMetrics dm = getResources().getDisplayMetrics();
		CacheUtil.phonedensity = dm.density;
		// The width is stored in dp: 1080 px at density 3 gives 360.
		CacheUtil.phoneWidth = (int) (dm.widthPixels / dm.density);

		// The same options are the loader's defaults, so an empty or failed image shows the
		// placeholder.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.image_placeholder)
				.showImageForEmptyUri(R.drawable.image_placeholder)
				.showImageOnFail(R.drawable.image_placeholder)
				.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPoolSize(3).denyCacheImageMultipleSizesInMemory()
				.defaultDisplayImageOptions(options).build();
		// The loader must be initialised before any displayImage call, which the adapters make.
		ImageLoader.getInstance().init(config);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	/** 语音文件的保存目录 */
	public File getVoiceStore() {
		if (voiceStore == null) {
			voiceStore = new File(HttpUrlConfig.cacheDir, "voice");
		}
		// mkdirs runs on every call, so the folder comes back if the cache was cleared after the
		// first call.
		voiceStore.mkdirs();
		return voiceStore;
	}
}
