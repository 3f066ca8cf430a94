/*
 * A thread that waits one second and then re-enables the given view and makes it focusable,
 * through a Handler, on the thread that built it.
 */
package com.brivovo.common;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class MyThread extends Thread {
    private View view;
    /**
     * Handler(Callback) binds to the constructing thread's Looper, so construct this on a Looper
     * thread such as the main thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            view.setFocusable(true);
            view.setEnabled(true);
            return true;
        }
    });

    public MyThread(View view) {
        this.view = view;
    }

    public void run() {

        try {
            sleep(1000);
            handler.sendEmptyMessage(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.run();
    }
}
