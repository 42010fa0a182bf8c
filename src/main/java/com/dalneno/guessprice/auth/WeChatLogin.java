/*
 * Drives WeChat sign-in for a JavascriptBridge. login() sends an auth request through the shared
 * WeChat API, and a broadcast receiver registered in the constructor waits for a WX_LOGIN_ACTION
 * intent carrying a "code" extra. A real code is exchanged for an access token and openid, and
 * those are used to fetch the user profile. The profile is packed into a UserInfoModel and handed
 * to the bridge as JSON with status 1; failures report -1 and cancellation -2. The receiver
 * unregisters itself on its first broadcast and is registered only in the constructor, so each
 * instance handles exactly one login result.
 */
package com.dalneno.guessprice.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.dalneno.guessprice.CustomApplication;
import com.dalneno.guessprice.model.account.ThirdPartModel;
import com.dalneno.guessprice.model.account.UserInfoModel;
import com.dalneno.guessprice.model.account.WXTokenModel;
import com.dalneno.guessprice.model.account.WXUserInfoModel;
import com.dalneno.guessprice.network.ApiManager;
import com.dalneno.guessprice.network.ResultListener;
import com.dalneno.guessprice.statistics.EventStatistics;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 微信登录
 */

public class WeChatLogin {
    /**
     * Tracks receiver registration so that neither registering nor unregistering runs twice.
     * Unregistering a receiver that is not registered makes Context throw
     * IllegalArgumentException.
     */
    private boolean registered = false;
    private Context context;
    private JavascriptBridge callback;
    /**
     * Only intents with exactly this action pass the filter, so whatever delivers the WeChat
     * result must broadcast with this string.
     */
    public static final String WX_LOGIN_ACTION = "com.uzi.auction.WX_LOGIN";
    /** Signature permission a sender must hold, so that only this app's answers are taken. */
    public static final String WX_RESULT_PERMISSION = "com.dalneno.guessprice.permission.WX_RESULT";

    /**
     * Registration happens here, so the receiver is already listening before login() can be
     * called.
     */
    public WeChatLogin(Context context, JavascriptBridge callback) {
        this.context = context;
        this.callback = callback;

        registerReceiver();
    }

    private void registerReceiver() {
        if (registered) {
            return;
        }
        registered = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WX_LOGIN_ACTION);
        // From API 33, RECEIVER_NOT_EXPORTED accepts only broadcasts from this app. Older versions
        // instead require the sender to hold WX_RESULT_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter, WX_RESULT_PERMISSION, null);
        }
    }

    /**
     * Returns at once; the outcome arrives later through the receiver as a broadcast, not as a
     * return value.
     */
    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        // The userinfo scope is what allows the later getWxUserInfo lookup in handleAuthCode to
        // return profile fields.
        req.scope = "snsapi_userinfo";
        req.state = "QMAuction";
        CustomApplication.wxApi.sendReq(req);
    }

    /**
     * Chains two requests: first the code is exchanged for openid and access_token, then the
     * nested call fetches the profile. Only the inner success reaches the bridge with status 1.
     */
    public void handleAuthCode(String code) {
        ApiManager.initClient().getWxToken(code, new ResultListener<WXTokenModel>() {
            @Override
            public void onSuccess(WXTokenModel wxTokenModel) {
                String openid = wxTokenModel.openid;
                String accessToken = wxTokenModel.access_token;
                ApiManager.initClient().getWxUserInfo(accessToken, openid, new ResultListener<WXUserInfoModel>() {
                    @Override
                    public void onSuccess(WXUserInfoModel wxUserInfoModel) {
                        // ApiCallback already turns an empty body into onError, so this is a
                        // second guard against a null model.
                        if (wxUserInfoModel != null) {
                            ThirdPartModel thirdPart = new ThirdPartModel();
                            thirdPart.setOpenid(wxUserInfoModel.openid);
                            thirdPart.setUnionid(wxUserInfoModel.unionid);
                            thirdPart.setSex(wxUserInfoModel.sex);
                            thirdPart.setHeadimgurl(wxUserInfoModel.headimgurl);
                            thirdPart.setNickname(wxUserInfoModel.nickname);

                            UserInfoModel userInfoModel = new UserInfoModel();
                            userInfoModel.setThirddata(thirdPart);
                            userInfoModel.setOauth_from(wxUserInfoModel.oauth_from);

                            String s = new Gson().toJson(userInfoModel);
                            Log.e("WXLoginUtil", s);
                            // Every double quote becomes a single quote before the string goes to
                            // the bridge; for example {"a":"b"} is passed as {'a':'b'}.
                            String data = s.replace("\"", "'");
                            callback.sendResultToJs(1, data);
                            EventStatistics.onEvent("100050", "微信登录成功", "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("WXLoginUtil", "获取用户信息失败");
                        e.printStackTrace();
                        callback.sendResultToJs(-1, "获取用户信息失败");
                        Toast.makeText(context, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                        EventStatistics.onEvent("100052", "微信登录失败", "");
                    }
                });
            }

            // A failed token exchange is reported with the same -1 message, toast and failure
            // event as a failed profile lookup, so the bridge cannot tell the two apart.
            @Override
            public void onError(Throwable e) {
                Log.e("WXLoginUtil", "获取用户信息失败");
                e.printStackTrace();
                callback.sendResultToJs(-1, "获取用户信息失败");
                Toast.makeText(context, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                EventStatistics.onEvent("100052", "微信登录失败", "");
            }
        });
    }

    /**
     * Can be called repeatedly; after the first call the registered flag makes it a no-op.
     */
    void unregisterReceiver() {
        if (!registered || receiver == null) {
            return;
        }
        registered = false;
        context.unregisterReceiver(receiver);
    }

    /**
     * Field initializers run before the constructor body, so this receiver is non-null by the time
     * registerReceiver() uses it.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters before acting, so a repeated broadcast cannot start a second token
            // exchange.
            unregisterReceiver();
            String action = intent.getAction();
            switch (action) {
                case WX_LOGIN_ACTION:
                    String code = intent.getStringExtra("code");
                    // The extra maps to a result as follows: a missing extra or "error" gives -1,
                    // "cancel" gives -2, and any other value is treated as an auth code and
                    // exchanged.
                    if (code == null || code.equals("error")) {
                        callback.sendResultToJs(-1, "微信登录失败");
                        Toast.makeText(WeChatLogin.this.context, "微信登录失败", Toast.LENGTH_SHORT).show();
                    } else if (code.equals("cancel")) {
                        callback.sendResultToJs(-2, "微信登录取消");
                        Toast.makeText(WeChatLogin.this.context, "微信登录取消", Toast.LENGTH_SHORT).show();
                    } else {
                        handleAuthCode(code);
                    }
                    break;
            }
        }
    };
}
