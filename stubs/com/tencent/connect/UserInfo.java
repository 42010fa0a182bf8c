// Stand-in for the QQ SDK's user info (not served; sign-in service): asks the QQ user-info
// service at userInfoUrl, a setting, and hands its JSON answer, or an error, to the listener on
// the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UserInfo {
    /**
     * The QQ SDK has no such field and keeps this address fixed; TestSupport.server points it at
     * the local server.
     */
    public static String userInfoUrl = "https://graph.qq.com/user/get_user_info";
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        HttpUrl url = HttpUrl.get(userInfoUrl).newBuilder()
                .addQueryParameter("access_token", token.getAccessToken())
                .addQueryParameter("oauth_consumer_key", token.getAppId())
                .addQueryParameter("openid", token.getOpenId())
                .build();
        final Handler main = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError(new UiError(-2, e.getMessage(), null)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    JSONObject json = new JSONObject(body);
                    main.post(() -> listener.onComplete(json));
                } catch (Exception e) {
                    main.post(() -> listener.onError(new UiError(-4, "bad answer", body)));
                }
            }
        });
    }
}
