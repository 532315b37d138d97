package com.letv.tvos.sdk.account.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows the download of the game-center app: a progress bar and a text that its download callback
 * sets. The layout account_download_dialog is found by name.
 */
public class GameCenterDownLoadDialog {
	private Dialog mDialog;
	public ProgressBar downLoadProgressBar;
	public TextView downLoadProgressText;

	public void showDialog(Activity activity) {
		Resources resources = activity.getResources();
		String packageName = activity.getPackageName();
		View view = LayoutInflater.from(activity).inflate(
				resources.getIdentifier("account_download_dialog", "layout", packageName), null);
		downLoadProgressBar = (ProgressBar) view.findViewById(resources.getIdentifier("account_download_progress", "id", packageName));
		downLoadProgressText = (TextView) view.findViewById(resources.getIdentifier("account_download_text", "id", packageName));
		mDialog = new Dialog(activity);
		mDialog.setContentView(view);
		mDialog.show();
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

}
