package com.letv.net;

/**
 * Progress and result of one APK download of DownLoadManager, called on the main thread: onProgress
 * while it loads, then responseSuccess with the file's path or onFailure, then onFinish.
 */
public abstract class ApkDownloadCallback {
	private final String url;
	private final String fileName;
	private String filePath;

	public ApkDownloadCallback(String url, String fileName) {
		this.url = url;
		this.fileName = fileName;
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public abstract void onProgress(long totalLength, long currenLength);

	public abstract void onFinish();

	public abstract void responseSuccess(String result);

	public abstract void onFailure(int errorCode, String message);

}
