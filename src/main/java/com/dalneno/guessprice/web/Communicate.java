/*
 * WebChromeClient that answers a page's file input: it keeps the page's callback and shows
 * SelectDialog for camera or gallery. handleResult, which the activity calls with the picker
 * result, then delivers the chosen file, or null, back to the page.
 */
package com.dalneno.guessprice.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalneno.guessprice.widget.dialog.SelectDialog;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * 网页选择文件：弹出拍照/相册选择，结果交回网页
 */
public class Communicate extends WebChromeClient {
    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;
    private SelectDialog selectDialog;

    public Communicate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                     FileChooserParams params) {
        filePathCallback = callback;
        selectDialog = new SelectDialog(activity);
        selectDialog.show();
        // Returning true tells the web view that the callback will be answered later.
        return true;
    }

    /**
     * Takes resultCode before requestCode, unlike onActivityResult, so callers must pass them in
     * this order.
     */
    public void handleResult(int resultCode, int requestCode, Intent data) {
        if (selectDialog != null) {
            selectDialog.dismiss();
            selectDialog = null;
        }
        if (filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SelectDialog.CAMERA_REQUEST_CODE) {
                result = new Uri[]{Uri.fromFile(new File(SelectDialog.Companion.getFilePath()))};
            } else if (data != null && data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
        }
        // The callback is answered even with null on cancel or missing data, then cleared, so each
        // chooser gets exactly one value.
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
    }
}
