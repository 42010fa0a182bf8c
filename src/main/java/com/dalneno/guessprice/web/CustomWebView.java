/*
 * Configures a WebView for page display when it is built from a layout. The attribute constructor
 * installs a client that keeps every link inside this view and applies JavaScript, storage, cache
 * and zoom settings. The context-only constructor sets just a background color, so views created
 * in code get neither the client nor the settings.
 */
package com.dalneno.guessprice.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * webview封装类
 */
public class CustomWebView extends WebView {

    /**
     * Returning true after loadUrl tells the view the navigation is handled here, so links never
     * leave this view.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }
    };

    public CustomWebView(Context context) {
        super(context);
        setBackgroundColor(85621);
    }

    public CustomWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setWebViewClient(webViewClient);
        configureSettings(context);
        getView().setClickable(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings(Context ctx) {
        WebSettings htmlSettings = getSettings();
        htmlSettings.setJavaScriptEnabled(true);
        htmlSettings.setSupportZoom(false);
        htmlSettings.setSupportMultipleWindows(false);
        htmlSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        htmlSettings.setBuiltInZoomControls(true);
        htmlSettings.setUseWideViewPort(true);
        htmlSettings.setLoadWithOverviewMode(true);
        htmlSettings.setAllowFileAccess(true);
        htmlSettings.setAppCacheMaxSize(5 * 1024 * 1024);// 5MB
        htmlSettings.setAppCacheEnabled(true);
        htmlSettings.setDatabaseEnabled(true);
        htmlSettings.setGeolocationEnabled(true);
        htmlSettings.setDomStorageEnabled(true);
        // Cache, database and geolocation data go to private app directories created by getDir.
        htmlSettings.setAppCachePath(ctx.getDir("cache", Context.MODE_PRIVATE).getPath());
        htmlSettings.setDatabasePath(ctx.getDir("databases", Context.MODE_PRIVATE).getPath());
        htmlSettings.setGeolocationDatabasePath(ctx.getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        htmlSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        htmlSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Blocks loading of network images until this flag is cleared.
        htmlSettings.setBlockNetworkImage(true);
    }
}
