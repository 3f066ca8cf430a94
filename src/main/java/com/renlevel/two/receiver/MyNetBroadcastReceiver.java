/*
 * Listens for connectivity changes. When the active network is available and is Wi-Fi, Ethernet or
 * mobile, it toasts the network type name. It also calls CCPUtil.getInstance when a user id above
 * 0 is cached and CacheUtil.ronglianServer is set. The three branches do the same work. Any other
 * network type, or no active network, does nothing.
 */
package com.renlevel.two.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.util.CCPUtil;

// Description: 广播接收者，监听网络连接
public class MyNetBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Both fields are overwritten on each matching broadcast and are not read between calls.
	 */
	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); // 这是ConnectivityManager的一个实例
			netInfo = mConnectivityManager.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isAvailable()) {
				String name = netInfo.getTypeName();
				if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) { // WIFI
					Toast.makeText(context,name,Toast.LENGTH_LONG).show();

					// A user id above 0 is the logged-in check. The value getInstance returns is
					// not used.
					if (CacheUtil.userid > 0 && CacheUtil.ronglianServer != null) {
						CCPUtil.getInstance();
					}

				} else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
					Toast.makeText(context, name, Toast.LENGTH_LONG).show();

					if (CacheUtil.userid > 0 && CacheUtil.ronglianServer != null) {
						CCPUtil.getInstance();
					}
				} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					Toast.makeText(context, name, Toast.LENGTH_LONG).show(); // MOBILE
					if (CacheUtil.userid > 0 && CacheUtil.ronglianServer != null) {
						CCPUtil.getInstance();
					}
				}
			}

		}
	}

}
