/*
 * Exposes native actions to a page in a CustomWebView: device and config values, third-party
 * login, payment, sharing, navigation and dialing. Results go back asynchronously by loading a
 * javascript: URL that calls a function the page named. login and pingPay store that name in
 * callbackName. QQLoginHelper reports through sendResultToJs, which also clears lastLoginType and
 * the loading dialog; WeChatLogin and WeiboLogin receive this bridge as well. Methods reached from
 * script run off the UI thread, so work on the WebView itself is posted to it.
 */
package com.dalneno.guessprice.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dalneno.guessprice.CustomApplication;
import com.dalneno.guessprice.config.AppConfig;
import com.dalneno.guessprice.rx.ActivityTracker;
import com.dalneno.guessprice.rx.CacheUtils;
import com.dalneno.guessprice.rx.PreferenceUtils;
import com.dalneno.guessprice.ui.activity.ShareActivity;
import com.dalneno.guessprice.ui.activity.WebActivity;
import com.dalneno.guessprice.web.CustomWebView;
import com.dalneno.guessprice.widget.dialog.LoadingDialog;
import com.pingplusplus.android.Pingpp;
import com.tencent.bugly.beta.Beta;

import org.json.JSONException;
import org.json.JSONObject;

public class JavascriptBridge implements JavascriptApi {
    /**
     * Set to 0 when a QQ login starts and to 1 for Weibo, left as it is for WeChat, and reset to
     * -1 by every sendResultToJs; being static, it is shared by all bridge instances.
     */
    public static int lastLoginType = -1;
    private static final String JS_PREFIX = "javascript:";
    private Context context;
    private CustomWebView webView;
    /**
     * The page function that sendResultToJs calls; each login or pingPay call overwrites it, so
     * the last one started decides where any result goes.
     */
    private String callbackName ="";
    private LoadingDialog loadingDialog;
    private WeChatLogin weChatLogin;

    public JavascriptBridge(Context context, CustomWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    //显示toast
    @Override
    @JavascriptInterface
    public void toast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    //获取设备唯一标识
    @Override
    @JavascriptInterface
    public String getUUID() {
        return ActivityTracker.getUuid(context);
    }

    @Override
    @JavascriptInterface
    public String getAppId() {
        return AppConfig.appId;
    }

    @Override
    @JavascriptInterface
    public String getChannelId() {
        return AppConfig.channelId;
    }

    @Override
    @JavascriptInterface
    public String getDeviceId() {
        return AppConfig.deviceId;
    }

    @Override
    @JavascriptInterface
    public int getVersionCode() {
        return AppConfig.versionCode;
    }

    @Override
    @JavascriptInterface
    public String getVersionName() {
        return ActivityTracker.getVersionName();
    }

    @Override
    @JavascriptInterface
    public String getPackageName(){
        return ActivityTracker.getPackageName();
    }

    @Override
    @JavascriptInterface
    public void update() {
        Beta.checkUpgrade();
    }

    @Override
    @JavascriptInterface
    public void requestParams(){

    }

    /*
    * data: from QQ/WX/WB, callback
    * */
    @Override
    @JavascriptInterface
    public void login(String data) {
        Log.e("Communicate", "login data = " + data);
        // Empty data stops here with a toast, and nothing is sent back to the page.
        if (TextUtils.isEmpty(data)) {
            Toast.makeText(context, "参数不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("请稍后");
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);

        // If data is not valid JSON or has no "from", oauth_from stays empty and no case below
        // matches, so the dialog is built but never shown; on a parse failure callbackName keeps
        // its earlier value, and on valid JSON without "callback" it becomes empty.
        String oauth_from = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            oauth_from = jsonObject.has("from") ? jsonObject.getString("from") : "";
            callbackName =jsonObject.has("callback") ? jsonObject.getString("callback") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A String switch matches exactly, so "qq" or "wx" in lower case fall through with no
        // effect.
        switch (oauth_from) {
            //腾讯qq
            case "QQ":
                if(!ActivityTracker.isAppInstalled("com.tencent.mobileqq")){
                    Toast.makeText(context, "请先安装QQ", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    lastLoginType = 0;
                    loadingDialog.show();
                    QQLoginHelper helper = new QQLoginHelper(context,this);
                    helper.login();
                }
                break;
            case "WX":
                if(!CustomApplication.wxApi.isWXAppInstalled()) {
                    Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    loadingDialog.show();
                    // 上次登录未收到微信结果时，先注销它的接收器，结果只处理一次
                    if (weChatLogin != null) {
                        weChatLogin.unregisterReceiver();
                    }
                    weChatLogin = new WeChatLogin(context,this);
                    weChatLogin.login();
                }
                break;
            //新浪微博
            case "WB":
                if(!ActivityTracker.isAppInstalled("com.sina.weibo")){
                    Toast.makeText(context, "请先安装微博", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    lastLoginType = 1;
                    loadingDialog.show();
                    WeiboLogin weiboLogin = new WeiboLogin(context,this);
                    weiboLogin.login();
                }
                break;
        }
    }
    //保存登录信息
    @Override
    @JavascriptInterface
    public void loginSuccess(String openId,String userId,int isFirst) {
        Log.e("Communicate", "loginSuccess openId = " + openId + "  userId = " + userId + " isFirst = " + isFirst);
        // isFirst is stored on every call, even when both ids are empty.
        AppConfig.isFirstLogin = isFirst;
        // Only non-empty ids replace the in-memory value and the "userInfo" preference, so a call
        // carrying one id keeps the other from before.
        if(!TextUtils.isEmpty(openId)){
            AppConfig.openId = openId;
            PreferenceUtils.putPreference("userInfo","openId",AppConfig.openId);
        }
        if(!TextUtils.isEmpty(userId)){
            AppConfig.userId = userId;
            PreferenceUtils.putPreference("userInfo","userId",AppConfig.userId);
        }

        // The page is closed only when this bridge belongs to a WebActivity; in any other host it
        // stays open.
        if(context instanceof WebActivity){
            ((WebActivity) context).finish();
        }
    }
    @Override
    @JavascriptInterface
    public void logout(int offline) {
        // offline is only logged; both ids are cleared in memory and in the "userInfo" preferences
        // either way.
        Log.e("Communicate", "logout position = " + offline);
        AppConfig.openId = "";
        AppConfig.userId = "";
        PreferenceUtils.putPreference("userInfo","userId","");
        PreferenceUtils.putPreference("userInfo","openId","");
    }

    @Override
    @JavascriptInterface
    public void pingPay(String callbackUrl,String data){
        Log.e("Communicate", "pingPay callbackUrl = "+callbackUrl+"  data = " + data);
        // Rejected only when both arguments are empty; with just data set, the call goes on and
        // callbackName becomes empty.
        if (TextUtils.isEmpty(callbackUrl)&& TextUtils.isEmpty(data)) {
            Toast.makeText(context, "参数不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        callbackName = callbackUrl;
        // The cast requires the bridge's context to be an Activity.
        Pingpp.createPayment((Activity) context,data);
    }

    @Override
    @JavascriptInterface
    public void thirdPay(String payUrl){
        Log.e("Communicate", "thirdPay actionUrl = " + payUrl);
        if (TextUtils.isEmpty(payUrl)) {
            Toast.makeText(context, "参数不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // WeChat must be installed before the pay URL is opened, even though the URL itself loads
        // in this WebView.
        if(!CustomApplication.wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        if (null != webView) {
            // Posted because methods called from script run on a WebView background thread, while
            // loadUrl must run on the UI thread.
            webView.post(()-> webView.loadUrl(payUrl));
        }
    }

    //打开指定新路由
    @Override
    @JavascriptInterface
    public void openUrl(String loadUrl) {
        Log.e("Communicate", "openUrl url = " + loadUrl);
        if (TextUtils.isEmpty(loadUrl)) {
            Toast.makeText(context, "参数不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("from", 4);
        intent.putExtra("url", loadUrl);
        context.startActivity(intent);
    }

    //关闭窗口
    @Override
    @JavascriptInterface
    public void back() {
        Log.e("Communicate", "back");
        if(context instanceof WebActivity){
            ((WebActivity) context).finish();
        }
    }

    @Override
    @JavascriptInterface
    public void about(){

    }

    /*
    * 分享
    * */
    @Override
    @JavascriptInterface
    public void share(String data) {
        Log.e("Communicate", "share data = " + data);
        if (TextUtils.isEmpty(data)) {
            Toast.makeText(context, "参数不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    //跳转外部浏览器
    @Override
    @JavascriptInterface
    public void turnBrowser(String loadUrl) {
        Log.e("Communicate", "turnBrowser url = " + loadUrl);
        if (TextUtils.isEmpty(loadUrl)) {
            Toast.makeText(context, "参数不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Hands the URL to whatever app handles ACTION_VIEW; if no app handles it, startActivity
        // throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loadUrl));
        context.startActivity(intent);
    }

    //打开拨号盘，由用户确认拨打
    @Override
    @JavascriptInterface
    public void callPhone(String phone){
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, "参数不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // Adds the tel: scheme when missing, e.g. "12345" becomes "tel:12345" while "tel:12345" is
        // used as is; ACTION_DIAL only fills in the dialer.
        intent.setData(Uri.parse(phone.startsWith("tel:") ? phone : "tel:" + phone));
        context.startActivity(intent);
    }

    //输出缓存大小
    @Override
    @JavascriptInterface
    public void clearCache() {
        // Only logs the size CacheUtils reports; nothing is deleted here.
        Log.e("Communicate", "cache size = " + CacheUtils.getCacheSize(context));
    }

    //输出当前版本
    @Override
    @JavascriptInterface
    public void version(){
        Log.e("CrashReport",
                "当前版本 = " + AppConfig.versionCode + "_" + ActivityTracker.getVersionName());
    }

    /**
     * Reports a login or payment outcome to the page, then resets lastLoginType and closes the
     * loading dialog, even when no WebView is attached.
     */
    public void sendResultToJs(int code,String result) {
        lastLoginType = -1;
        // The result goes inside double quotes, e.g. callbackName "onLogin", code 1 and result
        // "ok" give javascript:onLogin(1,"ok"), which is why QQLoginHelper turns its quotes into
        // apostrophes first.
        String methodName = String.format(JS_PREFIX + callbackName + "(%d,\"%s\")",code,result);
        Log.e("Communicate", "methodName = " + methodName);
        if(webView != null) {
            webView.loadUrl(methodName);
        }
        dismissLoading();
    }

    private void dismissLoading(){
        // Only a dialog that is still showing is dismissed and released; one never shown keeps its
        // reference until the next login replaces it.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
