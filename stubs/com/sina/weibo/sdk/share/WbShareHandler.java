// Stand-in for the Weibo SDK's share (not served): shareMessage starts the Weibo app with the
// page; its answer comes back as a new intent whose "_weibo_resp_errcode" is 0 (success),
// 1 (cancel) or another code (failure).
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * clientOnly is ignored and the Weibo app is always started, while the SDK may share through
     * the web when clientOnly is false.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent("com.sina.weibo.action.SHARE").setPackage("com.sina.weibo");
        intent.putExtra("title", message.mediaObject.title);
        intent.putExtra("description", message.mediaObject.description);
        intent.putExtra("actionUrl", message.mediaObject.actionUrl);
        activity.startActivity(intent);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_ERRCODE, -1)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
