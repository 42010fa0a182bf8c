/*
 * Runs Weibo sign-in for a JavascriptBridge. The constructor installs the Weibo SDK with the
 * configured app key, redirect URL and scope, and builds an SsoHandler, which requires the context
 * to be an Activity. login() starts authorization, and the hosting Activity must pass its activity
 * results to handleAuthResult so the SDK can finish and invoke the listener. A valid token's uid
 * and token fetch the profile, which is mapped into the same UserInfoModel shape the WeChat flow
 * uses and sent with status 1; failure gives -1 and cancellation -2. Each result clears the static
 * handler, so later forwarded results are ignored.
 */
package com.dalneno.guessprice.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalneno.guessprice.config.OpenPlatformConfig;
import com.dalneno.guessprice.model.account.ThirdPartModel;
import com.dalneno.guessprice.model.account.UserInfoModel;
import com.dalneno.guessprice.model.account.WBUserInfoModel;
import com.dalneno.guessprice.network.ApiManager;
import com.dalneno.guessprice.network.ResultListener;
import com.dalneno.guessprice.statistics.EventStatistics;
import com.google.gson.Gson;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 微博登录
 */

public class WeiboLogin {
    private Context context;
    private JavascriptBridge callback;
    /**
     * Static so that the static handleAuthResult can reach it; constructing another WeiboLogin
     * replaces the handler held here.
     */
    private static SsoHandler ssoHandler;

    public WeiboLogin(Context context, JavascriptBridge callback) {
        this.context = context;
        this.callback = callback;

        WbSdk.install(this.context, new AuthInfo(this.context,
                OpenPlatformConfig.weiboAppKey, OpenPlatformConfig.weiboRedirectUrl,
                OpenPlatformConfig.weiboScope));

        // Throws ClassCastException if the context is not an Activity.
        ssoHandler = new SsoHandler((Activity) this.context);
    }

    /**
     * Needs a freshly constructed instance for each attempt, because every outcome sets the static
     * ssoHandler to null.
     */
    public void login() {
        ssoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(final Oauth2AccessToken oauth2AccessToken) {
                // Cleared first so that handleAuthResult stops forwarding results once this
                // attempt has an outcome.
                ssoHandler = null;
                // An invalid session is reported as -1 without a toast or statistics event.
                if (oauth2AccessToken.isSessionValid()) {
                    String uid = oauth2AccessToken.getUid();
                    String token = oauth2AccessToken.getToken();
                    Log.e("WBLoginUtil", "uid = " + uid);
                    ApiManager.initClient().getWbUserInfo(token, uid, new ResultListener<WBUserInfoModel>() {
                        @Override
                        public void onSuccess(WBUserInfoModel wbUserInfoModel) {
                            if (wbUserInfoModel != null) {
                                ThirdPartModel thirdPart = new ThirdPartModel();
                                // The profile's idstr fills both openid and unionid, since no
                                // separate union id is read from the Weibo model.
                                thirdPart.setOpenid(wbUserInfoModel.idstr);
                                thirdPart.setUnionid(wbUserInfoModel.idstr);
                                // The gender string is trimmed and compared: "m" gives 1, "f"
                                // gives 2, and null, empty or any other value gives 0. For
                                // example, " f " maps to 2.
                                if (!TextUtils.isEmpty(wbUserInfoModel.gender) && wbUserInfoModel.gender.trim().equals("m")) {
                                    thirdPart.setSex(1);
                                } else if (!TextUtils.isEmpty(wbUserInfoModel.gender) && wbUserInfoModel.gender.trim().equals("f")) {
                                    thirdPart.setSex(2);
                                } else {
                                    thirdPart.setSex(0);
                                }
                                thirdPart.setHeadimgurl(wbUserInfoModel.profile_image_url);
                                thirdPart.setNickname(wbUserInfoModel.name);

                                UserInfoModel userInfoModel = new UserInfoModel();
                                userInfoModel.setThirddata(thirdPart);
                                userInfoModel.setOauth_from(wbUserInfoModel.oauth_from);

                                String s = new Gson().toJson(userInfoModel);
                                Log.e("WBLoginUtil", s);
                                // Quotes are swapped exactly as in the WeChat flow, so the bridge
                                // receives the same format from both logins.
                                String data = s.replace("\"", "'");
                                callback.sendResultToJs(1, data);
                                EventStatistics.onEvent("100056", "微博登录成功", "");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ssoHandler = null;
                            Log.e("WBLoginUtil", "获取用户信息失败");
                            e.printStackTrace();
                            callback.sendResultToJs(-1, "获取用户信息失败");
                            Toast.makeText(context, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                            EventStatistics.onEvent("100058", "微博登录失败", "");
                        }
                    });
                } else {
                    callback.sendResultToJs(-1, "微博登录失败");
                }
            }

            @Override
            public void cancel() {
                ssoHandler = null;
                Log.e("WBLoginUtil", "微博登录取消");
                callback.sendResultToJs(-2, "微博登录取消");
                Toast.makeText(context, "微博登录取消", Toast.LENGTH_SHORT).show();
                EventStatistics.onEvent("100057", "微博登录取消", "");
            }

            @Override
            public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
                ssoHandler = null;
                Log.e("WBLoginUtil", "微博登录失败");
                callback.sendResultToJs(-1, "微博登录失败");
                Toast.makeText(context, "微博登录失败", Toast.LENGTH_SHORT).show();
                EventStatistics.onEvent("100058", "微博登录失败", "");
            }
        });
    }

    /**
     * Call from the Activity's onActivityResult. It does nothing when no login is pending or the
     * last one has already finished.
     */
    public static void handleAuthResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
