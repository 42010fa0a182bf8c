/*
 * Lists every method the page may call on the native side, and JavascriptBridge implements them
 * all. Each is annotated with @JavascriptInterface because, from API 17 on, WebView exposes only
 * annotated methods to script.
 */
package com.dalneno.guessprice.auth;

import android.webkit.JavascriptInterface;

public interface JavascriptApi {
    @JavascriptInterface
    void about();

    @JavascriptInterface
    void toast(String text);

    @JavascriptInterface
    String getUUID();

    @JavascriptInterface
    String getAppId();

    @JavascriptInterface
    String getChannelId();

    @JavascriptInterface
    String getDeviceId();

    /**
     * The page receives this as a number; the other getters hand back strings.
     */
    @JavascriptInterface
    int getVersionCode();

    @JavascriptInterface
    String getVersionName();

    @JavascriptInterface
    String getPackageName();

    @JavascriptInterface
    void update();

    @JavascriptInterface
    void requestParams();

    @JavascriptInterface
    void login(String data);

    @JavascriptInterface
    void loginSuccess(String openId,String userId,int isFirst);

    @JavascriptInterface
    void logout(int offline);

    @JavascriptInterface
    void pingPay(String callbackUrl,String data);

    @JavascriptInterface
    void thirdPay(String payUrl);

    @JavascriptInterface
    void turnBrowser(String loadUrl);

    @JavascriptInterface
    void openUrl(String loadUrl);

    @JavascriptInterface
    void callPhone(String phone);

    @JavascriptInterface
    void back();

    @JavascriptInterface
    void clearCache();

    @JavascriptInterface
    void share(String data);

    @JavascriptInterface
    void version();
}
