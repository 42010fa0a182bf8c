// Stand-in for the Weibo SDK's sign-in error (not served; sign-in service).
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    public final String errorMessage;

    public WbConnectErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
