/*
 * Runs one CallBack's work off the main thread and delivers its string result back on the main
 * thread; the execute arguments are ignored, so all input must live in the CallBack.
 */
package com.brivovo.renlevel.http;

import android.os.AsyncTask;

/**
 * 在后台线程执行 CallBack.onCreate()，完成后在界面线程把结果交给 CallBack.onResult()。
 */
public class MyAsyncTask extends AsyncTask<String, Integer, String> {

	public interface CallBack {
		/** 后台线程执行 */
		String onCreate();

		/** 界面线程执行 */
		void onResult(String result);
	}

	private CallBack callBack;

	public MyAsyncTask(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected String doInBackground(String... params) {
		// Whatever onCreate returns, null included, goes unchanged to onResult.
		return callBack.onCreate();
	}

	@Override
	protected void onPostExecute(String result) {
		callBack.onResult(result);
	}
}
