/*
 * Base activity that reports each resume and pause to Baidu StatService and listens for the
 * "com.brivovo.renlevel.KICKEDOFF" broadcast only while in the foreground. On each resume it also
 * calls CCPUtil.getInstance() if CacheUtil holds a user. Subclasses that override onResume or
 * onPause must call super, or registration and stats reporting are skipped.
 */
package com.brivovo.common;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.renlevel.two.receiver.MyBroadcastReceiver;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.util.CCPUtil;

public class BasicActivity extends FragmentActivity {
    private MyBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per activity instance and reused by every onResume/onPause pair, so it must
        // exist before the first onResume.
        receiver = new MyBroadcastReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.brivovo.renlevel.KICKEDOFF");
            // Registered while the screen is in front, so only that screen reacts; errors are ignored.
            registerReceiver(receiver, filter);
        } catch (Exception e) {

        }

        // Runs on every resume, but only when userid is positive and ronglianServer is set.
        if (CacheUtil.userid > 0 && CacheUtil.ronglianServer != null)
            CCPUtil.getInstance();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        try {
            // unregisterReceiver throws if this receiver was never registered, for example when
            // registration in onResume failed, so the error is ignored.
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d("HELLO", "HELLO:如果应用进程被系统咔嚓，则再次打开应用的时候会进入");
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }
}
