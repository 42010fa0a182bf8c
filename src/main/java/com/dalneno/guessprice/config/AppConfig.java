/*
 * Holds the app's settings as statics: fixed identifiers and version values, plus mutable fields
 * that other code reads and overwrites at run time. For example, ActivityTracker fills deviceId
 * once the phone-state permission is granted, and CommonInfoProvider copies channel and deviceId
 * into log info.
 */
package com.dalneno.guessprice.config;

import com.umeng.message.entity.UMessage;

/**
 * 应用配置
 */
public class AppConfig {
    public static final String CHANNEL = "YOUR_CHANNEL";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
    public static final String STATISTICS_APP_ID = "YOUR_STATISTICS_APP_ID";
    public static final String PUSH_APP_ID = OpenPlatformConfig.pushAppId;

    public static String appId = "YOUR_APP_ID";
    public static String channel = CHANNEL;
    public static String channelId = CHANNEL;
    public static int versionCode = VERSION_CODE;
    public static String deviceId = "";

    //登录用户
    public static int isFirstLogin = 0;
    public static String openId = "";
    public static String userId = "";

    //服务器地址
    public static String baseUrl = "https://YOUR_APP_SERVER/";
    public static String STATISTICS_URL = "https://YOUR_STATISTICS_SERVER/log";

    //当前推送消息
    public static UMessage pushMessage;
}
