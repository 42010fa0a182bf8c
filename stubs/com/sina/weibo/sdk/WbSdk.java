// Stand-in for the Weibo SDK (not served; sign-in service): nothing to set up here.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    /**
     * Does nothing; the SDK registers the app info here.
     */
    public static void install(Context context, AuthInfo authInfo) {
    }
}
