/*
 * Static helpers for install, package and device information, most of them resolving the context
 * through CustomApplication, so they need the application to have been created.
 */
package com.dalneno.guessprice.rx;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalneno.guessprice.CustomApplication;
import com.dalneno.guessprice.config.AppConfig;

import java.util.UUID;

/**
 * 应用与设备信息
 */
public class ActivityTracker {

    //本次安装的唯一标识，保存后每次返回同一个
    public static String getUuid(Context context) {
        // An empty stored value counts as missing and is replaced by a new random UUID that is
        // stored for later calls.
        String uuid = (String) PreferenceUtils.getPreference("device", "uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PreferenceUtils.putPreference("device", "uuid", uuid);
        }
        return uuid;
    }

    public static String getVersionName() {
        Context context = CustomApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPackageName() {
        return CustomApplication.getAppContext().getPackageName();
    }

    /**
     * Asks the package manager for the given package; NameNotFoundException means it is not
     * installed, so the result is false.
     */
    public static boolean isAppInstalled(String packageName) {
        try {
            CustomApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //获得READ_PHONE_STATE权限后记录设备号
    public static void onPhoneStatePermissionGranted() {
        TelephonyManager telephonyManager = (TelephonyManager) CustomApplication.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getDeviceId throws SecurityException without READ_PHONE_STATE; that case is only
            // logged, and an empty or null id leaves the previous AppConfig.deviceId in place.
            String deviceId = telephonyManager.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                AppConfig.deviceId = deviceId;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
