/*
 * Follows the download of the game center package started by GameCenterUpdateCallback. It fills in
 * the progress dialog held by parent.accountImple. When the download finishes, it closes the
 * dialog and clears the downloading flag. On success it opens the system package installer on the
 * saved file.
 */
package com.letv.tvos.sdk.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.letv.net.ApkDownloadCallback;

import java.io.File;

class GameCenterApkDownloadCallback extends ApkDownloadCallback {
    private final Activity activity;
    final GameCenterUpdateCallback parent;

    GameCenterApkDownloadCallback(GameCenterUpdateCallback gameCenterUpdateCallback, String url, String name, Activity activity) {
        super(url, name);
        parent = gameCenterUpdateCallback;
        this.activity = activity;
    }

    /**
     * Dismisses the dialog and drops the reference so a later update check creates a fresh one; a
     * second call does nothing.
     */
    private void cancel() {
        if (parent.accountImple.mDownLoadDialog != null) {
            parent.accountImple.mDownLoadDialog.dismiss();
            parent.accountImple.mDownLoadDialog = null;
        }
    }

    @Override
    public void onFailure(int errorCode, String message) {

    }

    @Override
    public void onFinish() {
        cancel();
        // Clearing the flag lets GameCenterUpdateCallback start another download.
        parent.accountImple.mDownLoadingGamecenter = false;
    }

    @Override
    public void onProgress(long totalLength, long currenLength) {
        float total = totalLength;
        float current = currenLength;
        // Float math keeps the fraction. For example, 500 of 2000 bytes gives 0.25 × 100 = 25,
        // shown as "下载中25%".
        int percent = (int) (current / total * 100.0F);
        // At 5 percent or below the dialog is left unchanged.
        if (percent > 5) {
            parent.accountImple.mDownLoadDialog.downLoadProgressBar.setMax(100);
            parent.accountImple.mDownLoadDialog.downLoadProgressBar.setProgress(percent);
            String progressText;
            if (percent >= 100) {
                progressText = "下载完成";
            } else {
                progressText = "下载中";
            }
            parent.accountImple.mDownLoadDialog.downLoadProgressText.setText(new StringBuffer(progressText).append(percent).append("%").toString());
        }
    }

    @Override
    public void responseSuccess(String result) {
        File file = new File(getFilePath());
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The APK MIME type routes the view intent to the package installer.
            // FLAG_ACTIVITY_NEW_TASK lets it start as its own task.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}
