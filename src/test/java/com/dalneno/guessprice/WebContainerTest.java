/*
 * Robolectric tests that drive WebActivity and MainActivity through TestSupport. They play page
 * loads by calling the WebViewClient callbacks by hand and read the state TextView shown over the
 * page. They call the JavascriptBridge registered as "Store" the way page script would and check
 * the intents and toasts it produces. They also classify network types through NetworkUtils and
 * fetch the start banner from the MockWebServer. Network type, server queue and toasts are shared
 * static state, so each test sets what it relies on first.
 */
package com.dalneno.guessprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.guessprice.auth.JavascriptBridge;
import com.dalneno.guessprice.config.AppConfig;
import com.dalneno.guessprice.model.AdvertModel;
import com.dalneno.guessprice.network.ApiManager;
import com.dalneno.guessprice.network.ResultListener;
import com.dalneno.guessprice.rx.NetworkUtils;
import com.dalneno.guessprice.ui.activity.MainActivity;
import com.dalneno.guessprice.ui.activity.ShareActivity;
import com.dalneno.guessprice.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** J2 web container, J3 app and device info, J4 navigation, J16 start banner; NetworkUtils. */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    /**
     * Every page here opens with from 1; pages started through openUrl carry 4, as pageNavigates
     * checks.
     */
    private static Intent page(String url) {
        return new Intent(TestSupport.app(), WebActivity.class).putExtra("url", url).putExtra("from", 1);
    }

    /** The text of the state view shown over the page, or null when the page shows. */
    private static String state(Activity activity) {
        ViewGroup status = activity.findViewById(R.id.web_status);
        // Returns the text of the first visible TextView; children that are not TextViews are
        // skipped, and null means no state view is showing.
        for (int i = 0; i < status.getChildCount(); i++) {
            View child = status.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }

    private static View stateView(Activity activity) {
        ViewGroup status = activity.findViewById(R.id.web_status);
        // Takes the last child of web_status as the state view whose click retries, so call it
        // only once the activity has added that view.
        return status.getChildAt(status.getChildCount() - 1);
    }

    private static JavascriptBridge bridge(Activity activity) {
        // The cast fails if the object registered under the script name Store is not a
        // JavascriptBridge.
        return (JavascriptBridge) TestSupport.page(activity).getJavascriptInterface("Store");
    }

    @Test
    public void pageLoadsThenShowsAndRetriesAfterAnError() {
        // start() turns Wi-Fi on, so the URL is loaded at once and the loading state shows before
        // any callback runs.
        WebActivity activity = TestSupport.start(WebActivity.class, page("https://site.test/a")).get();
        ShadowWebView web = TestSupport.page(activity);
        assertEquals("https://site.test/a", web.getLastLoadedUrl());
        assertEquals("加载中…", state(activity));
        android.webkit.WebView view = (android.webkit.WebView) TestSupport.webView(activity).getView();
        // Robolectric does not run WebViewClient callbacks by itself, so the test calls them to
        // play a finished load.
        web.getWebViewClient().onPageStarted(view, "https://site.test/a", null);
        web.getWebViewClient().onPageFinished(view, "https://site.test/a");
        assertNull(state(activity));
        assertFalse(view.getSettings().getBlockNetworkImage());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the test then finishes the page, as a failed load
        // still ends with onPageFinished, before it checks the state.
        web.getWebViewClient().onReceivedError(view, -2, "host lookup", "https://site.test/a");
        web.getWebViewClient().onPageFinished(view, "https://site.test/a");
        assertEquals("加载失败，点击重试", state(activity));
        // Loading about:blank moves the last loaded URL away, so the next check proves that the
        // retry click reloaded the page's own URL.
        TestSupport.webView(activity).loadUrl("about:blank");
        stateView(activity).performClick();
        assertEquals("https://site.test/a", web.getLastLoadedUrl());
        assertEquals("加载中…", state(activity));
        // The long click is consumed (true), so the WebView's default long-press handling does not
        // run.
        assertTrue(shadowOf(view).getOnLongClickListener().onLongClick(view));
    }

    @Test
    public void noNetworkShowsItsViewAndReloadsOnceBack() {
        TestSupport.network(-1);
        // Built directly rather than through TestSupport.start, which would switch Wi-Fi back on.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, page("https://site.test/b")).setup().get();
        assertEquals("网络不可用，点击重试", state(activity));
        // Null means no URL was ever loaded while offline.
        assertNull(TestSupport.page(activity).getLastLoadedUrl());
        stateView(activity).performClick();
        // A retry while still offline keeps the no-network state and loads nothing.
        assertEquals("网络不可用，点击重试", state(activity));

        TestSupport.network(ConnectivityManager.TYPE_WIFI);
        // Once Wi-Fi is back, the same click loads the original URL.
        stateView(activity).performClick();
        assertEquals("https://site.test/b", TestSupport.page(activity).getLastLoadedUrl());
        android.webkit.WebView view = (android.webkit.WebView) TestSupport.webView(activity).getView();
        TestSupport.page(activity).getWebViewClient().onPageFinished(view, "https://site.test/b");
        assertNull(state(activity));
        assertEquals(View.VISIBLE, TestSupport.webView(activity).getVisibility());
    }

    @Test
    public void backGoesThroughHistoryThenCloses() {
        WebActivity activity = TestSupport.start(WebActivity.class, page("https://site.test/c")).get();
        ShadowWebView web = TestSupport.page(activity);
        web.setCanGoBack(true);
        activity.onBackPressed();
        // With history the back press calls goBack once and keeps the activity open; without
        // history it finishes.
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkTypesAreClassified() {
        Context app = TestSupport.app();
        // Granted before the loop, which sets and reads the mobile network type.
        shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        TestSupport.network(ConnectivityManager.TYPE_WIFI);
        assertTrue(NetworkUtils.isWifi(app));
        assertFalse(NetworkUtils.isMobileConnected(app));
        assertEquals("wifi", NetworkUtils.getNetworkName(app));

        TestSupport.network(ConnectivityManager.TYPE_MOBILE);
        // Each pair is a TelephonyManager network type and the generation digit getNetworkName
        // must give, e.g. NETWORK_TYPE_LTE with 4 expects "4G".
        int[][] types = {{TelephonyManager.NETWORK_TYPE_LTE, 4}, {TelephonyManager.NETWORK_TYPE_UMTS, 3},
                {TelephonyManager.NETWORK_TYPE_EDGE, 2}, {TelephonyManager.NETWORK_TYPE_NR, 5}};
        for (int[] type : types) {
            shadowOf(telephony).setNetworkType(type[0]);
            assertTrue(NetworkUtils.isConnected(app));
            assertTrue(NetworkUtils.isMobileConnected(app));
            assertEquals(type[1] + "G", NetworkUtils.getNetworkName(app));
        }
        // A mobile link of unknown type still counts as connected but is named "unknown".
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        assertTrue(NetworkUtils.isConnected(app));
        assertEquals("unknown", NetworkUtils.getNetworkName(app));
        // Ethernet counts as connected but not as mobile.
        TestSupport.network(ConnectivityManager.TYPE_ETHERNET);
        assertTrue(NetworkUtils.isConnected(app));
        assertFalse(NetworkUtils.isMobileConnected(app));
        TestSupport.network(-1);
        assertFalse(NetworkUtils.isConnected(app));
        assertFalse(NetworkUtils.isMobileConnected(app));
    }

    @Test
    public void pageReadsAppAndDeviceInfo() {
        MainActivity activity = TestSupport.start(MainActivity.class, new Intent()).get();
        JavascriptBridge bridge = bridge(activity);
        String uuid = bridge.getUUID();
        // 36 is the length of a UUID string in its hyphenated form; the second call giving the
        // same value shows the id is kept, not made anew.
        assertEquals(36, uuid.length());
        assertEquals(uuid, bridge.getUUID());
        assertEquals(AppConfig.appId, bridge.getAppId());
        assertEquals(AppConfig.channelId, bridge.getChannelId());
        assertEquals(1, bridge.getVersionCode());
        assertEquals("1.0.0", bridge.getVersionName());
        assertEquals("com.dalneno.guessprice", bridge.getPackageName());
        bridge.toast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // These two are only called, so the test passes as long as neither throws.
        bridge.version();
        bridge.clearCache();

        // Starting MainActivity asks for READ_PHONE_STATE; the device id is set and the permission
        // granted before the grant is answered with request code 1024, after which getDeviceId
        // returns that id.
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("860000000000001");
        shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("860000000000001", bridge.getDeviceId());
    }

    @Test
    public void pageNavigates() {
        WebActivity activity = TestSupport.start(WebActivity.class, page("https://site.test/d")).get();
        JavascriptBridge bridge = bridge(activity);
        // openUrl starts another WebActivity with from 4 and the new URL in its extras.
        bridge.openUrl("https://site.test/e");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("from", 0));
        assertEquals("https://site.test/e", next.getStringExtra("url"));

        // turnBrowser hands the URL to an ACTION_VIEW intent, leaving it to another app.
        bridge.turnBrowser("https://other.test/");
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://other.test/", next.getDataString());

        bridge.callPhone("tel:10086");
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        // A bare number gets the tel: prefix, so "10086" becomes "tel:10086"; null only shows the
        // empty-argument toast.
        bridge.callPhone("10086");
        assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());
        bridge.callPhone(null);
        assertEquals("参数不能为空", ShadowToast.getTextOfLatestToast());

        // The share JSON reaches ShareActivity unchanged in the data extra.
        bridge.share("{'title':'T'}");
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{'title':'T'}", next.getStringExtra("data"));

        bridge.openUrl("");
        assertEquals("参数不能为空", ShadowToast.getTextOfLatestToast());
        // share's intent was already taken, so null here shows that neither callPhone(null) nor
        // openUrl("") started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        bridge.back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startBannerComesFromTheAppServer() throws Exception {
        MockWebServer server = TestSupport.server();
        // Set by hand because this test does not go through TestSupport.start.
        TestSupport.network(ConnectivityManager.TYPE_WIFI);
        // The answers are used in order: the JSON serves the first getStartBanner call and the 500
        // serves the second.
        server.enqueue(new MockResponse().setBody("{\"imageUrl\":\"https://img.test/b.png\",\"linkUrl\":\"https://site.test/f\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        // One-element arrays let the anonymous listener store results that the test reads
        // afterwards, since captured locals must be effectively final.
        AdvertModel[] banner = new AdvertModel[1];
        Throwable[] error = new Throwable[1];
        ResultListener<AdvertModel> listener = new ResultListener<AdvertModel>() {
            @Override
            public void onSuccess(AdvertModel advertModel) {
                banner[0] = advertModel;
            }

            @Override
            public void onError(Throwable e) {
                error[0] = e;
            }
        };
        ApiManager.initClient().getStartBanner(listener);
        // The result reaches the listener through the main looper, which Robolectric runs only
        // when idled, so idleUntil pumps it until the banner is set.
        TestSupport.idleUntil(() -> banner[0] != null);
        assertEquals("https://img.test/b.png", banner[0].imageUrl);
        assertEquals("https://site.test/f", banner[0].linkUrl);
        RecordedRequest request = TestSupport.takeRequest();
        // The recorded path carries AppConfig.channel and verCode=1 as query parameters.
        assertEquals("/Frame/startbanner?channel=" + AppConfig.channel + "&verCode=1", request.getPath());

        ApiManager.initClient().getStartBanner(listener);
        TestSupport.idleUntil(() -> error[0] != null);
        // This holds only if onError ran; if idleUntil ran out of time the error is still null and
        // the assertion fails.
        assertNotEquals(null, error[0]);
    }
}
