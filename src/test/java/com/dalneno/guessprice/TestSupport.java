package com.dalneno.guessprice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.dalneno.guessprice.web.CustomWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;

/** Set-up shared by the tests: the network, installed apps, the web container and its page. */
public final class TestSupport {

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** type: ConnectivityManager.TYPE_*, or -1 for no network. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        network(ConnectivityManager.TYPE_WIFI);
        return Robolectric.buildActivity(type, intent).setup();
    }

    public static CustomWebView webView(Activity activity) {
        return (CustomWebView) ((ViewGroup) activity.findViewById(R.id.web_status)).getChildAt(0);
    }

    public static ShadowWebView page(Activity activity) {
        return shadowOf((android.webkit.WebView) webView(activity).getView());
    }

    /** Runs the main looper until the condition holds, for work that other threads post to it. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
