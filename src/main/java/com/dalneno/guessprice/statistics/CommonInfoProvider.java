/*
 * Lazily created singleton that builds the shared log info from AppConfig and, while cacheEnabled
 * is true, hands back the same object on every later call.
 */
package com.dalneno.guessprice.statistics;

import android.content.Context;

import com.dalneno.guessprice.config.AppConfig;
import com.dalneno.guessprice.statistics.model.LogCommonInfo;

/**
 * 设备公共信息，cacheEnabled为true时复用
 */
public class CommonInfoProvider {
    private static CommonInfoProvider instance;
    public boolean cacheEnabled = true;
    private LogCommonInfo commonInfo;

    public static synchronized CommonInfoProvider getInstance() {
        if (instance == null) {
            instance = new CommonInfoProvider();
        }
        return instance;
    }

    public LogCommonInfo getCommonInfo(Context context) {
        // A cached object keeps the values of its first build, such as an empty device id read
        // before the permission was granted; with cacheEnabled false, a fresh copy is built on
        // each call.
        if (cacheEnabled && commonInfo != null) {
            return commonInfo;
        }
        commonInfo = new LogCommonInfo();
        commonInfo.setChannel(AppConfig.channel);
        commonInfo.setDeviceId(AppConfig.deviceId);
        return commonInfo;
    }
}
