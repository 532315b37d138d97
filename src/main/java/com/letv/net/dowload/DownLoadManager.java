/*
 * Downloads the callback's URL into a file named by the callback, on a new thread for each call.
 * The file goes in the app's external files folder, or the internal one when that is null. The
 * target path is stored on the callback before the thread starts, so getFilePath is already valid
 * during onProgress. Every chunk posts one progress call, and both success and failure end with
 * onFinish. init must run before loadApk.
 */
package com.letv.net.dowload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.letv.net.ApkDownloadCallback;
import com.letv.net.tools.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an APK on a worker thread into the app's files folder (the external one when there is
 * one) and reports progress, result and end to the callback on the main thread.
 */
public class DownLoadManager {
	private static DownLoadManager mDownLoadManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set by init; loadApk uses it directly.
	 */
	private Context mContext;

	private DownLoadManager() {
	}

	public static synchronized DownLoadManager getInstance() {
		if (mDownLoadManager == null) {
			mDownLoadManager = new DownLoadManager();
		}
		return mDownLoadManager;
	}

	public void init(Context context) {
		mContext = context;
	}

	public void loadApk(final ApkDownloadCallback callback) {
		// Returns null when external storage is unavailable, which is the case that falls back to
		// getFilesDir.
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getFilesDir();
		}
		callback.setFilePath(FileUtils.getFileAbsolutePath(dir.getAbsolutePath(), callback.getFileName()));
		// A plain thread per download, not a pool, so several downloads run side by side.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(callback.getUrl()).openConnection();
					// Any status other than 200 becomes an IOException and is reported as
					// onFailure(12, "HTTP 404") or similar.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + connection.getResponseCode());
					}
					// This is -1 when the server sends no length, and that -1 is passed as
					// totalLength to every onProgress call.
					final long total = connection.getContentLengthLong();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(callback.getFilePath());
					byte[] buffer = new byte[8192];
					long current = 0;
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
						current += n;
						// An effectively final copy for the posted runnable. With 8192-byte reads,
						// for example, the progress goes 8192, 16384, and so on.
						final long loaded = current;
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								callback.onProgress(total, loaded);
							}
						});
					}
					out.close();
					in.close();
					connection.disconnect();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							callback.responseSuccess(callback.getFilePath());
							// onFinish follows responseSuccess here, just as it follows onFailure
							// below.
							callback.onFinish();
						}
					});
				} catch (final IOException e) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							callback.onFailure(12, e.getMessage());
							callback.onFinish();
						}
					});
				}
			}
		}).start();
	}

}
