/*
 * Stand-in for the IM/VoIP cloud SDK: its entry point. The "cloud" is this process: init() keeps
 * the application context (its files folder holds the stored attachments) and reports
 * onInitialized on the main thread; createDevice() makes a Device that logs in with the VoIP
 * account, password and server/port of its parameters; shutdown() logs out every Device made.
 */
package com.hisun.phone.core.voice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CCPCall {

	public interface InitListener {
		void onInitialized();

		void onError(Exception exception);
	}

	private static Context context;
	private static final List<Device> devices = new ArrayList<Device>();

	public static void init(Context ctx, final InitListener listener) {
		context = ctx;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitialized();
			}
		});
	}

	/**
	 * Params read: ccp_key_sid (VoIP account), ccp_key_pwd, ccp_key_ip and ccp_key_port. Without
	 * all four the Device stays offline.
	 */
	public static Device createDevice(DeviceListener listener, Map<String, String> params) {
		Device device = new Device(listener, params.get("ccp_key_sid"));
		synchronized (devices) {
			devices.add(device);
		}
		device.login(params.get("ccp_key_pwd"), params.get("ccp_key_ip"),
				params.get("ccp_key_port"));
		return device;
	}

	public static void shutdown() {
		List<Device> made;
		synchronized (devices) {
			made = new ArrayList<Device>(devices);
			devices.clear();
		}
		for (Device device : made) {
			device.release();
		}
	}

	/** Where sent attachments are stored, and downloaded from. */
	static File storeDir() {
		File root = context != null ? context.getFilesDir()
				: new File(System.getProperty("java.io.tmpdir"));
		return new File(root, "ccp_store");
	}
}
