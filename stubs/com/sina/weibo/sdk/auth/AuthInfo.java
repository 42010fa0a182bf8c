// Stand-in for the Weibo SDK's app info (not served; sign-in service).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    /**
     * Ignores every argument, which the SDK keeps.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
