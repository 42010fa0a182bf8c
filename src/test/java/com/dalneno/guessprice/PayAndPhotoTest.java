/*
 * Drives WebActivity's JavascriptBridge for payment, third-party pay, the update check and the
 * page's file input, using a fresh activity from setUp in each test. Payment answers are fed back
 * with receiveResult, and the activity replies by loading a javascript:onPay URL, which pay()
 * returns. The file-input path runs in this order: the chrome client's onShowFileChooser opens
 * SelectDialog, a button asks for a permission, the album picker or camera is started for a
 * result, and that result reaches the callback, which stores it in picked.
 */
package com.dalneno.guessprice;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.dalneno.guessprice.auth.JavascriptBridge;
import com.dalneno.guessprice.ui.activity.WebActivity;
import com.dalneno.guessprice.widget.dialog.SelectDialog;
import com.pingplusplus.android.PaymentActivity;
import com.tencent.bugly.beta.Beta;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J12 Ping++ payment, J13 third-party pay, J14 update check, J15 photo for the page's file input. */
@RunWith(RobolectricTestRunner.class)
public class PayAndPhotoTest {
    private WebActivity web;
    private JavascriptBridge bridge;
    private android.webkit.WebView view;
    /**
     * The last value the page's file callback received; chooser() seeds it, and each test reads it
     * after a result.
     */
    private Uri[] picked;

    @Before
    public void setUp() {
        // Bridge and view are read from this activity, so every callback and result in a test
        // lands on the same screen.
        web = TestSupport.start(WebActivity.class, new Intent().putExtra("url", "https://site.test/pay")).get();
        bridge = (JavascriptBridge) TestSupport.page(web).getJavascriptInterface("Store");
        view = (android.webkit.WebView) TestSupport.webView(web).getView();
    }

    /**
     * Asks the bridge to pay with callback onPay, answers the payment screen it started, and
     * returns the javascript: URL loaded in reply. With a null result the real PaymentActivity is
     * created and its own result code and data are passed on; otherwise the answer is RESULT_OK
     * with pay_result set to the given string.
     */
    private String pay(String result) {
        bridge.pingPay("onPay", "{\"id\":\"ch_1\"}");
        Intent toPay = shadowOf(web).getNextStartedActivityForResult().intent;
        if (result == null) {
            ShadowActivity screen = shadowOf(Robolectric.buildActivity(PaymentActivity.class, toPay).create().get());
            shadowOf(web).receiveResult(toPay, screen.getResultCode(), screen.getResultIntent());
        } else {
            shadowOf(web).receiveResult(toPay, RESULT_OK, new Intent().putExtra("pay_result", result));
        }
        return TestSupport.page(web).getLastLoadedUrl();
    }

    @Test
    public void paymentAnswersReachThePage() {
        // Traced: no pay_result gives -1 with errorMsg unpaid, cancel gives -2, and success gives
        // 1 with the result echoed as a single-quoted JSON string.
        assertEquals("javascript:onPay(-1,\"{'errorMsg':'unpaid','extraMsg':''}\")", pay(null));
        assertTrue(pay("cancel").startsWith("javascript:onPay(-2,"));
        assertEquals("javascript:onPay(1,\"{'pay_result':'success'}\")", pay("success"));
        // An empty callback and charge are refused with the empty-argument toast.
        bridge.pingPay("", "");
        assertEquals("参数不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thirdPayLoadsWithWeChatAndHandsThePayLinkToTheSystem() {
        // An empty link is refused first; a real link is then refused while WeChat is not
        // installed.
        bridge.thirdPay("");
        assertEquals("参数不能为空", ShadowToast.getTextOfLatestToast());
        bridge.thirdPay("https://pay.test/order/1");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        TestSupport.install("com.tencent.mm");
        bridge.thirdPay("https://pay.test/order/1");
        // Idling the main looper lets a load posted by thirdPay run before the page is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("https://pay.test/order/1", TestSupport.page(web).getLastLoadedUrl());
        // The web view client must take weixin: links itself and hand them to the system as
        // ACTION_VIEW, while an ordinary https link returns false and stays in the page.
        assertTrue(TestSupport.page(web).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?p=1"));
        Intent toApp = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, toApp.getAction());
        assertEquals("weixin://wap/pay?p=1", toApp.getDataString());
        assertTrue(!TestSupport.page(web).getWebViewClient().shouldOverrideUrlLoading(view, "https://pay.test/2"));
    }

    @Test
    public void updateAsksForAnUpgradeCheck() {
        // The static counter is compared as a difference, so calls made earlier in the same
        // process do not matter.
        int before = Beta.upgradeChecks;
        bridge.update();
        assertEquals(before + 1, Beta.upgradeChecks);
    }

    /** The page's file input asks the web view's chrome client; the photo dialog opens. */
    private Dialog chooser() {
        // Seeded with a non-null array, so a later null can only have come from the callback.
        picked = new Uri[]{Uri.EMPTY};
        // The file-chooser params are passed as null; the dialog must still open.
        TestSupport.page(web).getWebChromeClient().onShowFileChooser(view, uris -> picked = uris, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SelectDialog && dialog.isShowing());
        return dialog;
    }

    /**
     * Grants the permission first so the button click starts the picker or camera at once instead
     * of asking, and returns the intent started for a result.
     */
    private Intent choose(int button, String permission) {
        shadowOf(TestSupport.app()).grantPermissions(permission);
        chooser().findViewById(button).performClick();
        return shadowOf(web).getNextStartedActivityForResult().intent;
    }

    @Test
    public void albumCameraAndCancelAnswerThePage() {
        Intent album = choose(R.id.album, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // An album result's data URI reaches the page as a one-element array.
        shadowOf(web).receiveResult(album, RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, picked);

        // Robolectric's media store refuses the _data column, which Android takes below target SDK 30.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return null;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                // insert answers with a child of the given URI; query returns no cursor.
                return Uri.withAppendedPath(uri, "1");
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        Intent camera = choose(R.id.camera, Manifest.permission.CAMERA);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // A camera result carries no data, so the page gets the file URI of SelectDialog's file
        // path instead, and that path lies under the app's external cache directory.
        shadowOf(web).receiveResult(camera, RESULT_OK, null);
        assertArrayEquals(new Uri[]{Uri.fromFile(new File(SelectDialog.Companion.getFilePath()))}, picked);
        assertTrue(SelectDialog.Companion.getFilePath().startsWith(TestSupport.app().getExternalCacheDir().getPath()));

        // Cancelling the album hands null to the callback, replacing the earlier photo.
        shadowOf(web).receiveResult(choose(R.id.album, Manifest.permission.WRITE_EXTERNAL_STORAGE), RESULT_CANCELED, null);
        assertNull(picked);
    }

    @Test
    public void permissionAnswersOpenThePickerOrSayNo() {
        // No permission is granted here, so the album click requests it under code 1025 instead of
        // starting the picker.
        chooser().findViewById(R.id.album).performClick();
        assertEquals(1025, shadowOf(web).getLastRequestedPermission().requestCode);
        // A denial shows the album permission toast; the later grant for the same code starts the
        // album picker with ALBUM_REQUEST_CODE.
        web.onRequestPermissionsResult(1025, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("获取相册权限失败", ShadowToast.getTextOfLatestToast());
        web.onRequestPermissionsResult(1025, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(SelectDialog.ALBUM_REQUEST_CODE, shadowOf(web).getNextStartedActivityForResult().requestCode);

        chooser().findViewById(R.id.camera).performClick();
        assertEquals(1026, shadowOf(web).getLastRequestedPermission().requestCode);
        // An empty grant array for the camera code 1026 counts as a failure, not as a grant.
        web.onRequestPermissionsResult(1026, new String[]{Manifest.permission.CAMERA}, new int[0]);
        assertEquals("获取相机权限失败", ShadowToast.getTextOfLatestToast());
    }
}
