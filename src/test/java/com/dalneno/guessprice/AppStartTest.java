/*
 * Starts the app the way the launcher does and checks three things: the manifest's application
 * class is in use, MainActivity loads the configured base address, and the page gets the bridge
 * under the name Store. The test both asserts these and prints them.
 */
package com.dalneno.guessprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalneno.guessprice.auth.JavascriptBridge;
import com.dalneno.guessprice.config.AppConfig;
import com.dalneno.guessprice.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * J1: the launcher intent starts MainActivity through the manifest's application, and it opens the
 * site in the web container. Also the README's start command: -Dpage=ADDRESS sets the site.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheSiteWithTheBridge() {
        // The page system property overrides the base address, and without it a fixed test host is
        // used. It is set before the activity starts because the load happens during start and the
        // assertion compares against this same field.
        AppConfig.baseUrl = System.getProperty("page", "https://site.test/");
        Intent launcher = TestSupport.app().getPackageManager()
                .getLaunchIntentForPackage(TestSupport.app().getPackageName());
        MainActivity activity = TestSupport.start(MainActivity.class, launcher).get();

        ShadowWebView page = TestSupport.page(activity);
        assertTrue(TestSupport.app() instanceof CustomApplication);
        assertEquals(AppConfig.baseUrl, page.getLastLoadedUrl());
        assertTrue(page.getJavascriptInterface("Store") instanceof JavascriptBridge);
        System.out.println("screen: " + activity.getClass().getSimpleName()
                + ", page loaded: " + page.getLastLoadedUrl() + ", bridge: Store");
    }
}
