/*
 * Runs QQ authorization for a JavascriptBridge. login opens the Tencent SDK login with a listener,
 * and the host activity must pass its results into the static onActivityResult so the SDK can
 * deliver them. A valid token leads to fetchUserInfo and then handleUserInfo, which sends a JSON
 * user profile to the page through the bridge. Each failure or cancellation along the way sends -1
 * or -2, shows a toast and records an event. The listener and bridge are static because the static
 * result hook has no instance to reach them through, and each new helper replaces both.
 */
package com.dalneno.guessprice.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalneno.guessprice.config.OpenPlatformConfig;
import com.dalneno.guessprice.model.account.QQUserInfoModel;
import com.dalneno.guessprice.model.account.ThirdPartModel;
import com.dalneno.guessprice.model.account.UserInfoModel;
import com.dalneno.guessprice.statistics.EventStatistics;
import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginHelper {
    private Context context;
    /**
     * Every listener outcome clears this, so results that arrive after the first are dropped by
     * onActivityResult.
     */
    private static QQLoginListener qqListener;
    private static JavascriptBridge bridgeCallback;
    private Tencent tencent;

    public QQLoginHelper(Context context,JavascriptBridge bridgeCallback) {
        this.context = context;
        QQLoginHelper.bridgeCallback = bridgeCallback;
        qqListener = new QQLoginListener();
        tencent = Tencent.createInstance(OpenPlatformConfig.qqAppId, this.context);
    }
    //开始授权登录页面
    public void login() {
        // A still-valid session is logged out first, so a fresh authorization always runs.
        if(!tencent.isSessionValid()){
            tencent.login((Activity) context, "all", qqListener);
        }else {
            tencent.logout(context);
            tencent.login((Activity) context, "all", qqListener);//实现登录、登出功能
        }
    }

    /*授权回调listener
    * code:1成功，-1失败，-2取消
    * */
    private class QQLoginListener implements IUiListener {

        @Override
        public void onComplete(Object data) {
            qqListener = null;
            handleTokenResponse((JSONObject) data);
        }

        @Override
        public void onError(UiError e) {
            qqListener = null;
            Log.e("QQLoginUtil", "QQ登录失败");
            bridgeCallback.sendResultToJs(-1, "QQ登录失败");
            Toast.makeText(context,"QQ登录失败", Toast.LENGTH_SHORT).show();
            EventStatistics.onEvent("100055", "QQ登录失败", "");
        }

        @Override
        public void onCancel() {
            qqListener = null;
            Log.e("QQLoginUtil", "QQ登录取消");
            bridgeCallback.sendResultToJs(-2, "QQ登录取消");
            Toast.makeText(context, "QQ登录取消", Toast.LENGTH_SHORT).show();
            EventStatistics.onEvent("100054", "QQ登录取消", "");
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arriving before any login, or after the listener was cleared, are ignored.
        if (qqListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    //登录回调里的jsonObject
    public void handleTokenResponse(JSONObject jsonObject) {
        try {
            // getString throws when a key is missing, and the catch below turns that into a -1
            // report.
            String accessToken = jsonObject.getString("access_token");
            String expiresIn = jsonObject.getString("expires_in");
            final String openId = jsonObject.getString("openid");
            // Only a response with all three values non-empty goes on to fetch the profile;
            // otherwise nothing is reported to the page.
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(openId)) {
                // The token and openid are set on the Tencent instance so that getQQToken carries
                // them into the UserInfo request.
                tencent.setAccessToken(accessToken, expiresIn);
                tencent.setOpenId(openId);
                //获取用户信息
                fetchUserInfo(openId);
            }
        } catch (Exception e) {
            Log.e("QQLoginUtil", "QQ数据解析异常");
            bridgeCallback.sendResultToJs(-1, "QQ数据解析异常");
            Toast.makeText(context,"QQ数据解析异常", Toast.LENGTH_SHORT).show();
            EventStatistics.onEvent("100055", "QQ登录失败", "");
        }

    }

    //获取QQ用户信息
    public void fetchUserInfo(final String openId){
        // Goes ahead only with a valid session; with none, the method returns without reporting.
        if (null != tencent && tencent.isSessionValid()) {
            UserInfo mInfo = new UserInfo(context, tencent.getQQToken());
            mInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object data) {
                    // A null response ends the flow without reporting.
                    if(null!=data) {
                        JSONObject respInfo = ((JSONObject) data);
                        try {
                            int ret = respInfo.getInt("ret");
                            // ret 0 counts as success; any other value reports -1, and a missing
                            // ret throws into the catch, which does the same.
                            if (ret == 0) {
                                handleUserInfo(data, openId);
                            }else {
                                Log.e("QQLoginUtil", "QQ异常，请检查后重试");
                                bridgeCallback.sendResultToJs(-1, "QQ异常，请检查后重试");
                                Toast.makeText(context, "QQ异常，请检查后重试", Toast.LENGTH_SHORT).show();
                                EventStatistics.onEvent("100055", "QQ登录失败", "");
                            }
                        } catch (JSONException e) {
                            Log.e("QQLoginUtil", "QQ异常，请检查后重试");
                            bridgeCallback.sendResultToJs(-1, "QQ异常，请检查后重试");
                            Toast.makeText(context, "QQ异常，请检查后重试", Toast.LENGTH_SHORT).show();
                            EventStatistics.onEvent("100055", "QQ登录失败", "");
                        }
                    }
                }

                @Override
                public void onError(UiError e) {
                    Log.e("QQLoginUtil", "获取用户信息失败");
                    bridgeCallback.sendResultToJs(-1, "获取用户信息失败");
                    Toast.makeText(context, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                    EventStatistics.onEvent("100055", "QQ登录失败", "");
                }

                @Override
                public void onCancel() {
                    Log.e("QQLoginUtil", "获取用户信息取消");
                    bridgeCallback.sendResultToJs(-2, "获取用户信息取消");
                    Toast.makeText(context, "获取用户信息取消", Toast.LENGTH_SHORT).show();
                    EventStatistics.onEvent("100054", "QQ登录取消", "");
                }
            });
        }

    }

    //构造用户信息
    public void handleUserInfo(Object object,String openId){
        Gson gson = new Gson();
        QQUserInfoModel infoModel = gson.fromJson(object.toString(), QQUserInfoModel.class);
        ThirdPartModel thirdPart = new ThirdPartModel();
        thirdPart.setOpenid(openId);
        // unionid also gets the openid, since this flow reads no separate union id.
        thirdPart.setUnionid(openId);
        // The trimmed gender text maps to 1 for 男 and 2 for 女; anything else, including empty or
        // missing, gives 0.
        if (!TextUtils.isEmpty(infoModel.gender) && infoModel.gender.trim().equals("男")) {
            thirdPart.setSex(1);
        } else if (!TextUtils.isEmpty(infoModel.gender) && infoModel.gender.trim().equals("女")){
            thirdPart.setSex(2);
        } else {
            thirdPart.setSex(0);
        }
        thirdPart.setHeadimgurl(infoModel.figureurl_qq_2);
        thirdPart.setNickname(infoModel.nickname);
        UserInfoModel userInfoModel = new UserInfoModel();
        userInfoModel.setThirddata(thirdPart);
        // oauth_from is read by Gson from the profile JSON, not from the login request.
        userInfoModel.setOauth_from(infoModel.oauth_from);
        String userInfo = gson.toJson(userInfoModel);
        Log.e("QQLoginUtil", userInfo);
        // Double quotes become apostrophes so the JSON fits inside the double-quoted argument
        // sendResultToJs writes, e.g. {"nickname":"a"} becomes {'nickname':'a'}.
        String result = userInfo.replace("\"", "'");
        bridgeCallback.sendResultToJs(1, result);
        EventStatistics.onEvent("100053", "QQ登录成功", "");
    }
}
