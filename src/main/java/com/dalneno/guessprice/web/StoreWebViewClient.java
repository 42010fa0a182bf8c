/*
 * Tracks page loads for WebActivity: a load that ends without an error shows the content, and an
 * error shows the retry state. Links with schemes other than http or https go to the system
 * instead of the view.
 */
package com.dalneno.guessprice.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dalneno.guessprice.ui.activity.WebActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页加载状态：加载完成显示页面，出错显示重试；非http(s)链接交给系统打开
 */
public class StoreWebViewClient extends WebViewClient {
    private final WebActivity activity;
    private boolean loadFailed = false;

    public StoreWebViewClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            // Failures such as no app handling the scheme are only logged; returning true still
            // keeps the web view from loading the link.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        loadFailed = false;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // CustomWebView加载时屏蔽网络图片，加载完成后放开
        webView.getSettings().setBlockNetworkImage(false);
        // onPageFinished also runs after a failed load, so the flag set in onReceivedError keeps
        // the error state from being replaced by the content.
        if (!loadFailed && activity.getSimpleMultiStateView() != null) {
            activity.getSimpleMultiStateView().showContent();
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        loadFailed = true;
        activity.showError();
    }
}
