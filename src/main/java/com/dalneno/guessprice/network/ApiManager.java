/*
 * Gateway for the app's requests. initClient returns one shared ApiManager. Each request method
 * builds a call from the ApiService created for AppConfig.baseUrl, stores it in calls under its
 * response model class, and enqueues it with an ApiCallback that delivers to the listener and
 * removes the entry. The WeChat and Weibo methods build complete third-party URLs with query
 * strings by hand and pass them through @Url, so those requests do not use the base URL.
 */
package com.dalneno.guessprice.network;

import com.dalneno.guessprice.config.AppConfig;
import com.dalneno.guessprice.config.OpenPlatformConfig;
import com.dalneno.guessprice.model.AdvertModel;
import com.dalneno.guessprice.model.account.WBUserInfoModel;
import com.dalneno.guessprice.model.account.WXTokenModel;
import com.dalneno.guessprice.model.account.WXUserInfoModel;

import retrofit2.Call;

/**
 * 请求接口管理
 */

public class ApiManager extends ApiClient {
    private static ApiManager apiManager;

    public ApiManager() {
        super();
    }

    /**
     * 雙檢鎖式單例
     */
    public static ApiManager initClient() {
        // The unlocked check skips synchronization once the instance exists, and the check inside
        // the lock keeps two threads from each creating one.
        if (apiManager == null) {
            synchronized (ApiManager.class) {
                if (apiManager == null) {
                    apiManager = new ApiManager();
                }
            }
        }
        return apiManager;
    }

    private ApiService service() {
        return createService(ApiService.class, AppConfig.baseUrl);
    }

    /**
     * 获取广告接口
     */
    public void getStartBanner(ResultListener<AdvertModel> listener) {
        // Sends the configured channel and version code as the channel and verCode query
        // parameters.
        Call<AdvertModel> call = service().getStartBanner(AppConfig.channel, AppConfig.versionCode);
        calls.put(AdvertModel.class, call);

        call.enqueue(new ApiCallback<>(calls, AdvertModel.class, listener));
    }

    /**
     * 获取微信登录token
     */
    public void getWxToken(String code, ResultListener<WXTokenModel> listener) {
        // For code "abc" the URL becomes
        // weixinTokenUrl?appid=…&secret=…&code=abc&grant_type=authorization_code, and the whole
        // string replaces the service path.
        StringBuilder builder = new StringBuilder();
        builder.append(OpenPlatformConfig.weixinTokenUrl).append("?")
                .append("appid=")
                .append(OpenPlatformConfig.wxAppId)
                .append("&secret=")
                .append(OpenPlatformConfig.wxAppSecret)
                .append("&code=")
                .append(code)
                .append("&grant_type=authorization_code");
        Call<WXTokenModel> call = service().getWxToken(builder.toString());
        calls.put(WXTokenModel.class, call);

        call.enqueue(new ApiCallback<>(calls, WXTokenModel.class, listener));
    }

    /**
     * 获取微信用户信息
     */
    public void getWxUserInfo(String token, String openid, ResultListener<WXUserInfoModel> listener) {
        // Takes the token and openid that getWxToken returned, as handleAuthCode in WeChatLogin
        // passes them along.
        StringBuilder builder = new StringBuilder();
        builder.append(OpenPlatformConfig.weixinUserInfoUrl).append("?")
                .append("access_token=")
                .append(token)
                .append("&openid=")
                .append(openid);
        Call<WXUserInfoModel> call = service().getWxUserInfo(builder.toString());
        calls.put(WXUserInfoModel.class, call);

        call.enqueue(new ApiCallback<>(calls, WXUserInfoModel.class, listener));
    }

    /**
     * 获取微博用户信息
     */
    public void getWbUserInfo(String token, String uid, ResultListener<WBUserInfoModel> listener) {
        // Uses the uid and token from the Weibo SDK's Oauth2AccessToken; the shape matches the
        // WeChat profile request.
        StringBuilder builder = new StringBuilder();
        builder.append(OpenPlatformConfig.weiboUserInfoUrl).append("?")
                .append("access_token=")
                .append(token)
                .append("&uid=")
                .append(uid);
        Call<WBUserInfoModel> call = service().getWbUserInfo(builder.toString());
        calls.put(WBUserInfoModel.class, call);

        call.enqueue(new ApiCallback<>(calls, WBUserInfoModel.class, listener));
    }
}
