/*
 * Hosts a CustomWebView inside a SimpleMultiStateView and loads the url passed in the intent,
 * which ShareActivity uses for its rule page. BaseActivity calls bindView to build the views and
 * initData to wire the clients and load the page. The getters hand the bridge, chrome client and
 * state view back to BaseActivity, and they return null until bindView runs. Loading depends on
 * connectivity, and back presses walk the page history before leaving.
 */
package com.dalneno.guessprice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalneno.guessprice.R;
import com.dalneno.guessprice.auth.JavascriptBridge;
import com.dalneno.guessprice.base.BaseActivity;
import com.dalneno.guessprice.rx.NetworkUtils;
import com.dalneno.guessprice.rx.UiUtils;
import com.dalneno.guessprice.web.Communicate;
import com.dalneno.guessprice.web.CustomWebView;
import com.dalneno.guessprice.web.StoreWebViewClient;
import com.dalneno.guessprice.widget.SimpleMultiStateView;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.umeng.message.PushAgent;

import org.jetbrains.annotations.Nullable;

public class WebActivity extends BaseActivity {
    private Communicate chromeClient;
    private JavascriptBridge jsBridge;
    private SimpleMultiStateView statusView;
    private String url;
    private CustomWebView webView;

    @Override
    @Nullable
    public JavascriptBridge getJavascriptBridge() {
        return this.jsBridge;
    }

    @Override
    @Nullable
    public Communicate getCommunicate() {
        return this.chromeClient;
    }

    @Override
    @Nullable
    public SimpleMultiStateView getSimpleMultiStateView() {
        return this.statusView;
    }

    @Override
    public void bindView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        PushAgent.getInstance(this).onAppStart();
        UiUtils.Companion.setStatusBarColor(this, R.color.common_white);
        // Built in code rather than from the layout, then added under statusView to fill it.
        this.webView = new CustomWebView(this, null);
        this.statusView = findViewById(R.id.web_status);
        this.chromeClient = new Communicate(this);
        this.jsBridge = new JavascriptBridge(this, this.webView);
        this.statusView.addView(this.webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initData() {
        this.webView.setWebViewClient(new StoreWebViewClient(this));
        // Pages reach jsBridge through the global name Store. The clients are set before any load,
        // so the first page already uses them.
        this.webView.addJavascriptInterface(this.jsBridge, "Store");
        this.webView.setWebChromeClient(this.chromeClient);
        // Consuming long clicks suppresses the web view's default long-press handling, such as
        // text selection.
        this.webView.setOnLongClickListener(view -> true);
        this.webView.setClickable(true);
        // handleIntent sets url and, when online with a non-empty url, loads it; loadPage then
        // shows the loading state and calls loadUrl as well.
        handleIntent(getIntent());
        loadPage();
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        loadPage();
    }

    private void loadPage() {
        // When offline, the no-network state is shown instead; onRetry comes back here.
        if (NetworkUtils.isConnected(this)) {
            showLoading();
            this.webView.loadUrl(this.url);
            return;
        }
        showNoNet();
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // from is read only for the log line below.
            int from = intent.getIntExtra("from", 0);
            this.url = intent.getStringExtra("url");
            Log.e("WebActivity", "from = " + from);
            Log.e("WebActivity", "url = " + this.url);
            showPageOrEmpty();
        }
    }

    private void showPageOrEmpty() {
        // Hides the web view when offline or when no url came in, for example when the extra is
        // missing.
        if (!NetworkUtils.isConnected(this)) {
            this.webView.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(this.url)) {
            this.webView.setVisibility(View.GONE);
        } else {
            this.webView.setVisibility(View.VISIBLE);
            this.webView.loadUrl(this.url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the activity only when there is
        // none.
        if (!handleWebBack()) {
            super.onBackPressed();
        }
    }

    public boolean handleWebBack() {
        if (this.webView == null || !this.webView.canGoBack()) {
            return false;
        }
        this.webView.goBack();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.webView != null) {
            // The view is detached from its parent before stopLoading and destroy, so it is out of
            // the hierarchy when torn down.
            ViewGroup viewGroup = (ViewGroup) this.webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this.webView);
            }
            this.webView.stopLoading();
            this.webView.removeAllViews();
            this.webView.destroy();
        }
    }
}
