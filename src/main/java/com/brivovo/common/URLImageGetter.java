/*
 * Resolves img sources for Html.fromHtml. Each http(s) URL maps to a cache file under
 * HttpUrlConfig.cacheDir, named by the MD5 hex of the URL. A cached file is decoded at once within
 * the max size. Otherwise a URLDrawable placeholder is returned and an ImageGetterAsyncTask
 * downloads the image, decodes it, swaps it into the placeholder and re-lays out the TextView.
 * Other sources are read as local file paths, with the placeholder image used if the file is
 * missing.
 */
package com.brivovo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import com.brivovo.renlevel.R;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.util.EmptyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class URLImageGetter implements Html.ImageGetter {

	private Context context;
	private TextView textView;
	/**
	 * Both limits are passed to every ImageUtil.getImageFromResource call, for cached, downloaded
	 * and local images.
	 */
	private float maxImgWidth;
	private float maxImgHeight;
	/**
	 * Set to null after the first successful download, so one getter sends at most one success
	 * message.
	 */
	private Handler handler;
	/**
	 * The message's data Bundle carries the source under "url" and the cache path under "local".
	 */
	public static final int WHAT_ON_IMAGE_DOWNLOAD_SUCCESS = 2222;

	public URLImageGetter(Context contxt, TextView textView, Handler handler,
			float maxImgWidth, float maxImgHeight) {
		this.context = contxt;
		this.textView = textView;
		this.handler = handler;
		this.maxImgWidth = maxImgWidth;
		this.maxImgHeight = maxImgHeight;

	}

	public static boolean isExistsLocalFileForUrl(String url) {
		String urlhash = getHash(url);

		String localfile = HttpUrlConfig.cacheDir + "/" + urlhash;
		File file = new File(localfile);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the path the cache file would have, whether or not it exists yet.
	 */
	public static String getLocalFileForUrl(String url) {
		String urlhash = getHash(url);

		String localfile = HttpUrlConfig.cacheDir + "/" + urlhash;
		return localfile;
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		// Only these two prefixes count as remote; any other source is treated as a file path.
		if (source.startsWith("http://") || source.startsWith("https://")) {
			// if the source is a http image not cached yet, we need to start
			// the ImageGetterAsyncTask

			String urlhash = getHash(source);

			String localfile = HttpUrlConfig.cacheDir + "/" + urlhash;
			File file = new File(localfile);
			if (file.exists()) {
				Bitmap bitmap = ImageUtil.getImageFromResource(localfile,
						this.maxImgWidth, this.maxImgHeight);

				drawable = new BitmapDrawable(this.context.getResources(),
						bitmap);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			} else {
				// The 128x128 placeholder is returned at once, and the task later changes its
				// bounds and inner drawable. Each uncached call starts its own task.
				drawable = new URLDrawable(this.context);
				// get the actual source
				ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(
						(URLDrawable) drawable);

				asyncTask.execute(source);
			}

		} else {
			File f = new File(source);
			if (f.exists()) {
				Bitmap bitmap = ImageUtil.getImageFromResource(source,
						this.maxImgWidth, this.maxImgHeight);
				drawable = new BitmapDrawable(this.context.getResources(),
						bitmap);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			} else {
				drawable = MyApplication.getContext().getResources()
						.getDrawable(R.drawable.image_placeholder);
				drawable.setBounds(0, 0, 128, 128);
			}

		}

		return drawable;
	}

	/**
	 * Hashes the URL's default-charset bytes with MD5 and renders them as a BigInteger hex string.
	 * If MD5 is unavailable, the raw URL is used as the file name.
	 */
	private static String getHash(String url) {
		try {
			if (EmptyUtil.IsNotEmpty(url)) {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.update(url.getBytes());
				String hash = new BigInteger(digest.digest()).toString(16);
				return hash;
			} else {
				return "";
			}
		} catch (NoSuchAlgorithmException e) {

		}
		return url;
	}

	public class ImageGetterAsyncTask extends
			AsyncTask<String, Void, Drawable> {
		URLDrawable urlDrawable;

		public ImageGetterAsyncTask(URLDrawable d) {
			this.urlDrawable = d;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			String source = params[0];
			return fetchDrawable(source);
		}

		/**
		 * Runs on the UI thread. A null result means the download failed, so the placeholder
		 * stays.
		 */
		@Override
		protected void onPostExecute(Drawable result) {
			// set the correct bound according to the result from HTTP call
			if (result != null) {
				urlDrawable.setBounds(0, 0, result.getIntrinsicWidth(),
						result.getIntrinsicHeight());

				// change the reference of the current drawable to the result
				// from the HTTP call
				urlDrawable.drawable = result;

				// redraw the image by laying out the container again
				URLImageGetter.this.textView.requestLayout();
			}
		}

		/***
		 * Downloads the image into the cache directory and returns it as a
		 * Drawable, or null on failure
		 * 
		 * @param urlString
		 */
		public Drawable fetchDrawable(String urlString) {
			Drawable drawable = null;
			InputStream is = null;
			OutputStream out = null;
			// Points at the cache file only while it is being written. It is cleared after close,
			// so a later decode failure keeps the complete file.
			File partial = null;
			try {
				is = fetch(urlString);
				String urlhash = getHash(urlString);

				String localfile = HttpUrlConfig.cacheDir + "/" + urlhash;

				partial = new File(localfile);
				out = new FileOutputStream(localfile);
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.flush();
				out.close();
				// Nulled so the finally block does not close the stream a second time.
				out = null;
				partial = null;

				Bitmap bitmap = ImageUtil.getImageFromResource(localfile,
						URLImageGetter.this.maxImgWidth,
						URLImageGetter.this.maxImgHeight);
				drawable = new BitmapDrawable(URLImageGetter.this.context
						.getResources(), bitmap);

				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());

				// notify the handler once, then drop it
				if (URLImageGetter.this.handler != null) {
					Message msg = Message
							.obtain(URLImageGetter.this.handler);
					msg.what = WHAT_ON_IMAGE_DOWNLOAD_SUCCESS;
					Bundle b = new Bundle();
					b.putString("url", urlString);
					b.putString("local", localfile);
					msg.setData(b);
					msg.sendToTarget();
					URLImageGetter.this.handler = null;
				}
			} catch (Exception e) {
				// Any failure, including a non-2xx status from fetch, ends here. The half-written
				// cache file is removed and null is returned.
				if (partial != null) {
					partial.delete();
				}
				return null;
			} finally {
				closeQuietly(out);
				closeQuietly(is);
			}
			return drawable;
		}

		private void closeQuietly(java.io.Closeable c) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException e) {
				}
			}
		}

		/**
		 * Only 2xx statuses pass. For example, a 404 throws IOException and a 304 is rejected the
		 * same way. The returned stream shuts down the client's connection manager when closed. If
		 * anything fails before handover, handedOver stays false and the finally block shuts it
		 * down instead.
		 */
		private InputStream fetch(String urlString)
				throws MalformedURLException, IOException {
			final DefaultHttpClient httpClient = new DefaultHttpClient();

			HttpGet request = new HttpGet(urlString);

			boolean handedOver = false;
			try {
				HttpResponse response = httpClient.execute(request);
				int status = response.getStatusLine().getStatusCode();
				if (status < 200 || status >= 300) {
					throw new IOException("Unexpected HTTP status " + status);
				}
				InputStream content = response.getEntity().getContent();
				handedOver = true;
				return new FilterInputStream(content) {
					@Override
					public void close() throws IOException {
						try {
							super.close();
						} finally {
							httpClient.getConnectionManager().shutdown();
						}
					}
				};
			} finally {
				if (!handedOver) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
	}
}
