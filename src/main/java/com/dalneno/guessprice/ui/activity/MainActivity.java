/*
 * Entry screen built on WebActivity: it opens the url extra from its intent, or the base site url
 * when none is given, and asks for the phone-state permission so the device id can be recorded.
 */
package com.dalneno.guessprice.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dalneno.guessprice.config.AppConfig;
import com.dalneno.guessprice.rx.ActivityTracker;

/**
 * 启动页：打开推送点击带来的url，否则打开站点首页
 */
public class MainActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            // Written into the intent before super.onCreate so anything reading the url extra
            // during the base setup already finds it.
            getIntent().putExtra("url", AppConfig.baseUrl);
        }
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            ActivityTracker.onPhoneStatePermissionGranted();
        } else {
            // 1024 identifies this request in the permission result callback; when the permission
            // is already granted, the device id is recorded straight away.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, 1024);
        }
    }
}
