/*
 * Wraps one shared loopj AsyncHttpClient so every request gets the same 20-second timeout and the
 * same URL resolution in getAbsoluteUrl; the public methods differ only in verb and in how the
 * body is passed. Responses arrive through the caller's handler, except in GetJsonStrByURL, which
 * blocks and returns the body itself.
 */
package com.brivovo.renlevel.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 所有接口请求的入口（loopj AsyncHttpClient）。接口名是相对路径时补上 HttpUrlConfig.BASE_URL，
 * 以 http 开头的地址原样使用。回复原样交给调用者，加密的回复由调用者解密。
 */
public class YzyHttpClient {

	private static final String TEXT_TYPE = "text/plain; charset=UTF-8";
	/**
	 * Static and shared, so a setting made on it applies to every request in the process.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(20 * 1000);
	}

	private static String getAbsoluteUrl(String url) {
		// Also matches https. Example: "login" becomes BASE_URL + "login", while a full http
		// address passes through unchanged.
		if (url != null && url.startsWith("http")) {
			return url;
		}
		// BASE_URL is read at call time, so a value set at startup applies from the next request
		// on.
		return HttpUrlConfig.BASE_URL + url;
	}

	public static void get(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(context, getAbsoluteUrl(url), params, responseHandler);
	}

	public static void get(Context context, String url,
			AsyncHttpResponseHandler responseHandler) {
		client.get(context, getAbsoluteUrl(url), responseHandler);
	}

	/** 请求体是原样的 k=v&k=v 文本 */
	public static void post(Context context, String url, HttpEntity entity,
			AsyncHttpResponseHandler responseHandler) {
		client.post(context, getAbsoluteUrl(url), entity, TEXT_TYPE, responseHandler);
	}

	/** 普通表单提交，带文件时为 multipart */
	public static void postRequestParams(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	/** 请求体已由 RequestParamsUtils.ParamsEncrypt 加密，回复是密文 */
	public static void postVcode(Context context, String url, HttpEntity entity,
			AsyncHttpResponseHandler responseHandler) {
		// Same call as post; the only difference is that the caller has already encrypted the
		// entity.
		client.post(context, getAbsoluteUrl(url), entity, TEXT_TYPE, responseHandler);
	}

	/** 明文参数，回复是密文 */
	public static void getVcode(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(context, getAbsoluteUrl(url), params, responseHandler);
	}

	/** 容联配置 */
	public static void getrl(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(context, getAbsoluteUrl(url), params, responseHandler);
	}

	/** 以 POST 下载文件，交给 FileAsyncHttpResponseHandler 保存 */
	public static void postDownFile2(Context context, String url, RequestParams params,
			String contentType, AsyncHttpResponseHandler responseHandler) {
		// The null stands for no extra headers; params form the body, sent with the given content
		// type.
		client.post(context, getAbsoluteUrl(url), null, params, contentType, responseHandler);
	}

	/** 同步 GET，返回回复文本，失败返回 null（须在后台线程调用） */
	public static String GetJsonStrByURL(String absoluteUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(getAbsoluteUrl(absoluteUrl)).openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			// Any status other than 200 returns null without reading the body, the same as a
			// failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server names.
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// disconnect runs on every path, including the early returns.
				conn.disconnect();
			}
		}
	}
}
