// Stand-in for the Weibo SDK's sign-in (not served; sign-in service): authorize starts the Weibo
// app for a result; its answer, handed back through authorizeCallBack, reaches the listener: a
// cancelled result as cancel, a token as onSuccess, anything else as onFailure.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        // Always targets the Weibo app; the SDK falls back to signing in on the web when that app
        // is not installed.
        Intent intent = new Intent("com.sina.weibo.action.AUTH").setPackage("com.sina.weibo");
        activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.cancel();
            return;
        }
        Oauth2AccessToken token = new Oauth2AccessToken(data == null ? null : data.getExtras());
        if (token.isSessionValid()) {
            listener.onSuccess(token);
        } else {
            listener.onFailure(new WbConnectErrorMessage("no token from Weibo"));
        }
    }
}
