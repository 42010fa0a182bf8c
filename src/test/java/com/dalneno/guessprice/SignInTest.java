/*
 * Runs the page's login call for QQ, WeChat and Weibo through JavascriptBridge on a WebActivity.
 * The page answers with a javascript:onLogin(code, ...) URL: 1 with the user's fields, -2 on
 * cancel, -1 on failure. QQ and Weibo answer through activity results, while WeChat answers
 * through WXEntryActivity.onResp or the WX_LOGIN_ACTION broadcast. User details come from the
 * server returned by TestSupport.server(), so replies are queued before the answer that triggers
 * the fetch, and the requests are read back afterwards to check the tokens they carried. The last
 * test covers keeping the signed-in user and clearing it on logout.
 */
package com.dalneno.guessprice;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.dalneno.guessprice.auth.JavascriptBridge;
import com.dalneno.guessprice.auth.WeChatLogin;
import com.dalneno.guessprice.config.AppConfig;
import com.dalneno.guessprice.rx.PreferenceUtils;
import com.dalneno.guessprice.ui.activity.WebActivity;
import com.dalneno.guessprice.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** J5-J7 sign-in with QQ, WeChat and Weibo from the page's login call; J8 keep and clear the user. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private MockWebServer server;
    private WebActivity activity;
    private JavascriptBridge bridge;

    @Before
    public void setUp() throws Exception {
        // Replies queued on this server answer the token and user-info requests made during
        // sign-in.
        server = TestSupport.server();
        activity = TestSupport.start(WebActivity.class,
                new Intent().putExtra("url", "https://site.test/login")).get();
        bridge = (JavascriptBridge) TestSupport.page(activity).getJavascriptInterface("Store");
    }

    /** The page's login call, on a page whose last callback is cleared. */
    private void ask(String from) {
        // Without this, a second round in the same test would match the first round's onLogin URL
        // and return at once.
        TestSupport.webView(activity).loadUrl("about:blank");
        // The JSON carries the platform key, QQ, WX or WB, and the name of the page function to
        // call back.
        bridge.login("{\"from\":\"" + from + "\",\"callback\":\"onLogin\"}");
    }

    /**
     * Used for QQ and Weibo, which are started for a result; WeChat is started as a plain activity
     * and is read elsewhere.
     */
    private Intent login(String from) {
        ask(from);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** The platform app hands its answer back to the activity that asked. */
    private void answer(Intent request, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(request, resultCode, data);
    }

    /**
     * Builds the SDK's auth response and gives it to a freshly created WXEntryActivity, as WeChat
     * would after the user acts; code is null on cancel or denial.
     */
    private void wechatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }

    /** Waits for the page's callback and returns it. */
    private String callback(int code) throws InterruptedException {
        String prefix = "javascript:onLogin(" + code + ",";
        // String.valueOf turns a null last URL into "null", so polling before anything has loaded
        // does not throw.
        TestSupport.idleUntil(() -> String.valueOf(TestSupport.page(activity).getLastLoadedUrl()).startsWith(prefix));
        String js = TestSupport.page(activity).getLastLoadedUrl();
        // Repeats the check with the URL as the message, so a timeout reports what was actually
        // loaded.
        assertTrue(js, js.startsWith(prefix));
        return js;
    }

    private static Intent token(String json) {
        return new Intent().putExtra("key_response", json);
    }

    @Test
    public void qqUserReachesThePage() throws Exception {
        TestSupport.install("com.tencent.mobileqq");
        Intent toQQ = login("QQ");
        assertEquals("com.tencent.mobileqq", toQQ.getPackage());
        // The user-info reply is queued before the answer because the answer itself triggers that
        // request.
        server.enqueue(new MockResponse().setBody(
                "{\"ret\":0,\"nickname\":\"Ann\",\"gender\":\"女\",\"figureurl_qq_2\":\"https://img.test/a.png\"}"));
        answer(toQQ, RESULT_OK, token("{\"access_token\":\"tok\",\"expires_in\":\"7776000\",\"openid\":\"qq-open\"}"));

        String js = callback(1);
        // QQ gender 女 becomes sex 2, and oauth_from is qq.
        assertTrue(js, js.contains("'openid':'qq-open'") && js.contains("'nickname':'Ann'")
                && js.contains("'sex':2") && js.contains("'oauth_from':'qq'"));
        // The user-info request carries the token and openid that came back in key_response.
        String asked = TestSupport.takeRequest().getPath();
        assertTrue(asked, asked.contains("access_token=tok") && asked.contains("openid=qq-open"));
    }

    @Test
    public void wechatUserReachesThePage() throws Exception {
        TestSupport.install("com.tencent.mm");
        ask("WX");
        // Asking twice must still give one code exchange and one user-info request; the final
        // empty takeRequest proves there is no third.
        ask("WX");
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // The first queued reply answers the code exchange and the second the user-info call, in
        // that order.
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"wtok\",\"openid\":\"wx-open\"}"));
        server.enqueue(new MockResponse().setBody(
                "{\"openid\":\"wx-open\",\"unionid\":\"wx-union\",\"nickname\":\"Bob\",\"sex\":1,\"headimgurl\":\"h\"}"));
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "c0de");

        String js = callback(1);
        assertTrue(js, js.contains("'openid':'wx-open'") && js.contains("'nickname':'Bob'")
                && js.contains("'sex':1") && js.contains("'oauth_from':'wechatapp'"));
        assertTrue(TestSupport.takeRequest().getPath().contains("code=c0de"));
        assertTrue(TestSupport.takeRequest().getPath().contains("access_token=wtok&openid=wx-open"));
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void weiboUserReachesThePage() throws Exception {
        TestSupport.install("com.sina.weibo");
        Intent toWeibo = login("WB");
        assertEquals("com.sina.weibo", toWeibo.getPackage());
        server.enqueue(new MockResponse().setBody(
                "{\"idstr\":\"wb-open\",\"name\":\"Cat\",\"gender\":\"m\",\"profile_image_url\":\"p\"}"));
        // Weibo returns token and uid as plain extras, and the user is then fetched with both;
        // gender m becomes sex 1.
        answer(toWeibo, RESULT_OK, new Intent().putExtra("access_token", "btok").putExtra("uid", "42"));

        String js = callback(1);
        assertTrue(js, js.contains("'openid':'wb-open'") && js.contains("'nickname':'Cat'")
                && js.contains("'sex':1") && js.contains("'oauth_from':'weibo'"));
        assertTrue(TestSupport.takeRequest().getPath().contains("access_token=btok&uid=42"));
    }

    @Test
    public void qqCancelFailureAndBadUserInfo() throws Exception {
        TestSupport.install("com.tencent.mobileqq");
        // Cancel gives -2 with the cancel toast.
        answer(login("QQ"), RESULT_CANCELED, null);
        callback(-2);
        assertEquals("QQ登录取消", ShadowToast.getTextOfLatestToast());

        // RESULT_OK without data gives -1 with the failure toast.
        answer(login("QQ"), RESULT_OK, null);
        callback(-1);
        assertEquals("QQ登录失败", ShadowToast.getTextOfLatestToast());

        // A user-info reply with a non-zero ret still ends in -1, with the QQ error toast.
        server.enqueue(new MockResponse().setBody("{\"ret\":100030,\"msg\":\"no right\"}"));
        answer(login("QQ"), RESULT_OK, token("{\"access_token\":\"t\",\"expires_in\":\"1\",\"openid\":\"o\"}"));
        callback(-1);
        assertEquals("QQ异常，请检查后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatCancelErrorAndServerError() throws Exception {
        TestSupport.install("com.tencent.mm");
        ask("WX");
        // ERR_USER_CANCEL gives -2 and ERR_AUTH_DENIED gives -1.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        callback(-2);
        assertEquals("微信登录取消", ShadowToast.getTextOfLatestToast());

        ask("WX");
        wechatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        callback(-1);
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());

        server.enqueue(new MockResponse().setBody("{\"access_token\":\"wtok\",\"openid\":\"wx-open\"}"));
        // A good token followed by a 500 on the user-info call gives -1 with the user-info failure
        // toast.
        server.enqueue(new MockResponse().setResponseCode(500));
        ask("WX");
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "c0de");
        callback(-1);
        assertEquals("获取用户信息失败", ShadowToast.getTextOfLatestToast());

        ask("WX");
        // A bare WX_LOGIN_ACTION broadcast with no code also ends the sign-in with -1.
        activity.sendBroadcast(new Intent(WeChatLogin.WX_LOGIN_ACTION));
        callback(-1);
    }

    @Test
    public void wechatAnswerBelowApi33ComesFromThisAppOnly() throws Exception {
        TestSupport.install("com.tencent.mm");
        TestSupport.install("com.other.app");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is lowered to S_V2 only while ask() runs, so the WeChat answer receiver is
        // registered under the below-33 path; finally restores it for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            ask("WX");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // A code broadcast from another package must be ignored: the later cancel still yields -2
        // rather than a sign-in with the forged code.
        TestSupport.app().createPackageContext("com.other.app", 0)
                .sendBroadcast(new Intent(WeChatLogin.WX_LOGIN_ACTION).putExtra("code", "forged"));
        ShadowLooper.idleMainLooper();
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        callback(-2);
    }

    @Test
    public void weiboCancelAndFailure() throws Exception {
        TestSupport.install("com.sina.weibo");
        answer(login("WB"), RESULT_CANCELED, null);
        callback(-2);
        assertEquals("微博登录取消", ShadowToast.getTextOfLatestToast());

        answer(login("WB"), RESULT_OK, new Intent());
        callback(-1);
        assertEquals("微博登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingAppOrArgumentStopsTheSignIn() {
        // Without the apps installed, each platform is refused with its own install toast, an
        // empty argument gets the empty-argument toast, and nothing starts.
        bridge.login("{\"from\":\"QQ\",\"callback\":\"onLogin\"}");
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        bridge.login("{\"from\":\"WX\",\"callback\":\"onLogin\"}");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        bridge.login("{\"from\":\"WB\",\"callback\":\"onLogin\"}");
        assertEquals("请先安装微博", ShadowToast.getTextOfLatestToast());
        bridge.login("");
        assertEquals("参数不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signedInUserIsKeptThenCleared() {
        // An empty openId in the second call does not replace the first, while userId and the
        // first-login flag take the latest values; loginSuccess also finishes the activity.
        bridge.loginSuccess("open-1", "user-1", 1);
        bridge.loginSuccess("", "user-2", 0);
        assertEquals("open-1", AppConfig.openId);
        assertEquals("open-1", PreferenceUtils.getPreference("userInfo", "openId", ""));
        assertEquals("user-2", PreferenceUtils.getPreference("userInfo", "userId", ""));
        assertEquals(0, AppConfig.isFirstLogin);
        assertTrue(activity.isFinishing());

        // logout clears both ids in AppConfig and leaves empty strings stored under userInfo.
        bridge.logout(0);
        assertEquals("", AppConfig.openId + AppConfig.userId);
        assertEquals("", PreferenceUtils.getPreference("userInfo", "openId", "x"));
        assertEquals("", PreferenceUtils.getPreference("userInfo", "userId", "x"));
    }
}
