/*
 * Sends the ShareParams page to WeChat through the application's shared wxApi, either to a chat or
 * to Moments; the outcome does not come back here but through WXEntryActivity's broadcast.
 */
package com.dalneno.guessprice.share;

import android.app.Activity;

import com.dalneno.guessprice.CustomApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 微信好友/朋友圈分享，结果由WXEntryActivity广播给ShareActivity
 */
public class WechatShare {
    private ShareParams params;

    public WechatShare(Activity activity, ShareParams params) {
        this.params = params;
    }

    public void share(boolean moments) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = params.url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = params.title;
        message.description = params.content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes the transaction string differ between shares.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // true picks the Moments timeline, false a single chat.
        req.scene = moments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        CustomApplication.wxApi.sendReq(req);
    }

    public void release() {
        params = null;
    }
}
