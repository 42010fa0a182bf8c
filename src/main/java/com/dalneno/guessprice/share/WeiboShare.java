/*
 * Shares the ShareParams page to Weibo through WbShareHandler. The hosting activity must pass the
 * result intent into onNewIntent so doResultIntent can call one of the three callbacks, each of
 * which shows a toast and logs a fixed event code.
 */
package com.dalneno.guessprice.share;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.dalneno.guessprice.R;
import com.dalneno.guessprice.statistics.EventStatistics;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * 微博分享，结果由新的intent带回
 */
public class WeiboShare implements WbShareCallback {
    private Activity activity;
    private ShareParams params;
    private WbShareHandler shareHandler;

    public WeiboShare(Activity activity, ShareParams params) {
        this.activity = activity;
        this.params = params;
        this.shareHandler = new WbShareHandler(activity);
    }

    /**
     * The three fields are read from params at call time, so changes made to them after
     * construction are what gets shared.
     */
    public void share() {
        WebpageObject webpage = new WebpageObject();
        webpage.title = params.title;
        webpage.description = params.content;
        webpage.actionUrl = params.url;
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.mediaObject = webpage;
        shareHandler.shareMessage(message, false);
    }

    public void onNewIntent(Intent intent) {
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareSuccess() {
        Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show();
        EventStatistics.onEvent("100135", "新浪微博分享成功", "");
    }

    @Override
    public void onWbShareCancel() {
        Toast.makeText(activity, R.string.share_cancel, Toast.LENGTH_SHORT).show();
        EventStatistics.onEvent("100136", "新浪微博分享取消", "");
    }

    @Override
    public void onWbShareFail() {
        Toast.makeText(activity, R.string.share_fail, Toast.LENGTH_SHORT).show();
        EventStatistics.onEvent("100137", "新浪微博分享失败", "");
    }

    /**
     * After this, share, onNewIntent and the callbacks have nothing to work on, so it belongs at
     * the end of the screen's life.
     */
    public void release() {
        activity = null;
        params = null;
        shareHandler = null;
    }
}
