/*
 * Sets up process-wide state at startup: it stores itself for the static context getters, which
 * return null until onCreate has run, creates and registers the WeChat API object that WeChat
 * sharing and the WeChat callback activity use, and installs a push handler that turns custom push
 * messages into notifications.
 */
package com.dalneno.guessprice;

import android.app.Application;
import android.content.Context;

import com.dalneno.guessprice.config.OpenPlatformConfig;
import com.dalneno.guessprice.push.PushBean;
import com.dalneno.guessprice.push.PushNotifier;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class CustomApplication extends Application {
    private static CustomApplication instance;
    public static IWXAPI wxApi;

    public static Context getAppContext() {
        return instance;
    }

    public static CustomApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        wxApi = WXAPIFactory.createWXAPI(this, OpenPlatformConfig.wxAppId, false);
        wxApi.registerApp(OpenPlatformConfig.wxAppId);
        //推送自定义消息
        PushAgent.getInstance(this).setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                // The custom payload is parsed from JSON into a PushBean and shown together with
                // the raw message.
                PushNotifier.showPushNotification(msg, new Gson().fromJson(msg.custom, PushBean.class));
            }
        });
    }
}
