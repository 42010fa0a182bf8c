/*
 * Static helpers that the tests call to set up Robolectric's shadows and one shared MockWebServer
 * before they drive an activity. server() must run before takeRequest(), because takeRequest()
 * reads the field that server() fills. Each server() call points the app's settings and the QQ
 * UserInfo stub at the local server, resets its queued answers and drops leftover requests.
 * start() switches Wi-Fi on before it builds the activity. webView() and page() expect the web
 * container to be the first child of R.id.web_status.
 */
package com.dalneno.guessprice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.dalneno.guessprice.config.AppConfig;
import com.dalneno.guessprice.config.OpenPlatformConfig;
import com.dalneno.guessprice.web.CustomWebView;
import com.tencent.connect.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

/** Set-up shared by the tests: the network, installed apps, the web container and its page. */
public final class TestSupport {
    /**
     * Created on the first server() call and kept for the rest of the run; before that it is null,
     * so takeRequest() would throw NullPointerException.
     */
    private static MockWebServer server;

    /** One local server for the run, standing for every server the app talks to. */
    public static MockWebServer server() throws Exception {
        if (server == null) {
            server = new MockWebServer();
            server.start();
            // Retrofit posts its callbacks to the main looper on Android only: let it see one.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            // Loading with initialize set to true runs the class's static set-up now, while the
            // property reads Dalvik; later loads find the class already set up, so restoring the
            // property does not undo it.
            Class.forName("retrofit2.Platform", true, TestSupport.class.getClassLoader());
            System.setProperty("java.vm.name", vm);
        }
        // A new QueueDispatcher drops answers an earlier test queued but never used, so each
        // test's enqueue order matches its own requests one to one.
        server.setDispatcher(new QueueDispatcher());
        // With a zero timeout the call returns null at once when nothing is queued, which ends the
        // loop.
        while (server.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
            // drops what earlier tests left
        }
        // These are set on every call, not only the first, so a value another test changed is
        // restored; all of them share the server's host and port and differ only by path.
        AppConfig.baseUrl = server.url("/").toString();
        AppConfig.STATISTICS_URL = server.url("/log").toString();
        OpenPlatformConfig.weixinTokenUrl = server.url("/sns/oauth2/access_token").toString();
        OpenPlatformConfig.weixinUserInfoUrl = server.url("/sns/userinfo").toString();
        OpenPlatformConfig.weiboUserInfoUrl = server.url("/2/users/show.json").toString();
        UserInfo.userInfoUrl = server.url("/user/get_user_info").toString();
        return server;
    }

    public static RecordedRequest takeRequest() throws InterruptedException {
        // Waits up to five seconds and returns null if no request arrived.
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** type: ConnectivityManager.TYPE_*, or -1 for no network. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network, so getActiveNetworkInfo returns null; any
        // other type becomes a connected, available network with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Only the package name is filled in, which is enough for lookups by name to find the
        // package.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // Wi-Fi is forced so that activities checking connectivity load their page at once;
        // setup() takes the activity through create, start and resume.
        network(ConnectivityManager.TYPE_WIFI);
        return Robolectric.buildActivity(type, intent).setup();
    }

    public static CustomWebView webView(Activity activity) {
        // The cast and index hold only while the container is child 0 of web_status; the state
        // views come after it.
        return (CustomWebView) ((ViewGroup) activity.findViewById(R.id.web_status)).getChildAt(0);
    }

    public static ShadowWebView page(Activity activity) {
        return shadowOf((android.webkit.WebView) webView(activity).getView());
    }

    /** The codes of the statistics events sent since the last call. */
    public static List<String> events() {
        List<String> codes = new ArrayList<>();
        // Each event is read as a started service intent whose tag_key extra holds the code;
        // getNextStartedService removes what it returns, so the next call reports only newer
        // events.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            codes.add(i.getStringExtra("tag_key"));
        }
        return codes;
    }

    /** Runs the main looper until the condition holds, for work that other threads post to it. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 500 rounds of about 10 ms each and returns without an error, so the
        // caller's next assertion is what reports the timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
