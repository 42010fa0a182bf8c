/*
 * Shares the title, summary and link from ShareParams to QQ friends or to Qzone through the
 * Tencent SDK, and acts as the SDK's listener. The hosting activity must forward onActivityResult
 * here so the SDK can call onComplete, onCancel or onError. Each of those shows a toast and logs
 * an event for the target chosen in the last share call.
 */
package com.dalneno.guessprice.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dalneno.guessprice.R;
import com.dalneno.guessprice.config.OpenPlatformConfig;
import com.dalneno.guessprice.statistics.EventStatistics;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ好友(0)/QQ空间(1)分享
 */
public class QqShare implements IUiListener {
    private Activity activity;
    private ShareParams params;
    private Tencent tencent;
    /**
     * Remembered from the last share call so the result callbacks log the Qzone or the QQ friend
     * event.
     */
    private boolean toQzone = false;

    public QqShare(Activity activity, ShareParams params) {
        this.activity = activity;
        this.params = params;
        this.tencent = Tencent.createInstance(OpenPlatformConfig.qqAppId, activity);
    }

    public void share(int target) {
        // Only 1 means Qzone; 0 and any other value share to QQ friends.
        toQzone = target == 1;
        Bundle bundle = new Bundle();
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, params.title);
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, params.content);
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, params.url);
        if (toQzone) {
            tencent.shareToQzone(activity, bundle, this);
        } else {
            tencent.shareToQQ(activity, bundle, this);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onComplete(Object response) {
        answered(R.string.share_success, "100123", "QQ好友分享成功", "100131", "QQ空间分享成功");
    }

    @Override
    public void onCancel() {
        answered(R.string.share_cancel, "100124", "QQ好友分享取消", "100132", "QQ空间分享取消");
    }

    @Override
    public void onError(UiError error) {
        answered(R.string.share_fail, "100125", "QQ好友分享失败", "100133", "QQ空间分享失败");
    }

    /**
     * Picks the Qzone code and label when the last share went to Qzone, otherwise the QQ friend
     * pair; for example, a cancelled Qzone share logs 100132.
     */
    private void answered(int toast, String qqCode, String qqLabel, String qzoneCode, String qzoneLabel) {
        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
        if (toQzone) {
            EventStatistics.onEvent(qzoneCode, qzoneLabel, "");
        } else {
            EventStatistics.onEvent(qqCode, qqLabel, "");
        }
    }

    public void release() {
        activity = null;
        params = null;
        tencent = null;
    }
}
