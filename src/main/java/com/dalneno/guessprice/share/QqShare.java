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
    private boolean toQzone = false;

    public QqShare(Activity activity, ShareParams params) {
        this.activity = activity;
        this.params = params;
        this.tencent = Tencent.createInstance(OpenPlatformConfig.qqAppId, activity);
    }

    public void share(int target) {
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
        Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show();
        if (toQzone) {
            EventStatistics.onEvent("100131", "QQ空间分享成功", "");
        } else {
            EventStatistics.onEvent("100123", "QQ好友分享成功", "");
        }
    }

    @Override
    public void onCancel() {
        Toast.makeText(activity, R.string.share_cancel, Toast.LENGTH_SHORT).show();
        if (toQzone) {
            EventStatistics.onEvent("100132", "QQ空间分享取消", "");
        } else {
            EventStatistics.onEvent("100124", "QQ好友分享取消", "");
        }
    }

    @Override
    public void onError(UiError error) {
        Toast.makeText(activity, R.string.share_fail, Toast.LENGTH_SHORT).show();
        if (toQzone) {
            EventStatistics.onEvent("100133", "QQ空间分享失败", "");
        } else {
            EventStatistics.onEvent("100125", "QQ好友分享失败", "");
        }
    }

    public void release() {
        activity = null;
        params = null;
        tencent = null;
    }
}
