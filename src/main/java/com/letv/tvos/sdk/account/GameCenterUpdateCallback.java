/*
 * Handles the reply to the game center update query, which is sent when login cannot open the game
 * center. On failure it shows a long toast. A reply carrying an update entity opens a download
 * dialog and starts a download; that download's callback reports progress and installs the file.
 * The mDownLoadingGamecenter flag on accountImple stops a second reply from starting a parallel
 * download.
 */
package com.letv.tvos.sdk.account;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.letv.net.dowload.DownLoadManager;
import com.letv.net.tools.LetvLog;
import com.letv.tvos.sdk.account.model.UpdateInfo;
import com.letv.tvos.sdk.account.widget.GameCenterDownLoadDialog;

import java.lang.reflect.Type;

class GameCenterUpdateCallback extends RequestHttpCallback<IResponse<UpdateInfo>> {
    final LetvAccountImple accountImple;
    private final Activity activity;

    GameCenterUpdateCallback(LetvAccountImple accountImple, Type type, Activity activity) {
        super(type);
        this.accountImple = accountImple;
        this.activity = activity;
    }

    @Override
    public void onFailure(int errorCode, String message) {
        // Falls back to a fixed text when the server message is null or empty.
        Toast.makeText(accountImple.mAppContext, TextUtils.isEmpty(message) ? "检查游戏中心版本失败!" : message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void responseSuccess(IResponse<UpdateInfo> response) {
        if (response != null) {
            UpdateInfo updateEntity = response.getEntity();
            if (updateEntity != null) {
                // While a download is already running, this reply is dropped and the existing
                // dialog stays.
                if (accountImple.mDownLoadingGamecenter) {
                    return;
                }
                accountImple.mDownLoadingGamecenter = true;
                accountImple.mDownLoadDialog = new GameCenterDownLoadDialog();
                accountImple.mDownLoadDialog.showDialog(activity);
                StringBuffer stringBuffer = new StringBuffer("letv_gamecenter");
                // The file name joins the fixed prefix, the reported version and ".apk", with no
                // separator before the version.
                stringBuffer.append(updateEntity.version).append(".apk");
                String apkName = stringBuffer.toString();
                LetvLog.d("apkName:" + apkName);
                LetvLog.d("url:" + updateEntity.url);
                // Passing this lets the download callback reach accountImple for the dialog and
                // the flag.
                DownLoadManager.getInstance().loadApk(new GameCenterApkDownloadCallback(this, updateEntity.url, apkName, activity));
            }
        }
    }
}
