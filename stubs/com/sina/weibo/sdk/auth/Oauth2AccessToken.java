// Stand-in for the Weibo SDK's token (not served; sign-in service): read from the extras
// "access_token" and "uid" of the Weibo app's answer.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String token;
    private final String uid;

    public Oauth2AccessToken(Bundle bundle) {
        token = bundle == null ? null : bundle.getString("access_token");
        uid = bundle == null ? null : bundle.getString("uid");
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token);
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
