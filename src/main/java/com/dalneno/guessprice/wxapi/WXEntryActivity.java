/*
 * Invisible activity that WeChat opens with results: each intent goes to the shared wxApi, which
 * calls onReq or onResp, and the activity then finishes at once. onResp rebroadcasts login and
 * share results within this app.
 */
package com.dalneno.guessprice.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalneno.guessprice.CustomApplication;
import com.dalneno.guessprice.auth.WeChatLogin;
import com.dalneno.guessprice.ui.activity.ShareActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调：登录结果广播给WeChatLogin，分享结果广播给ShareActivity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomApplication.wxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
        CustomApplication.wxApi.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent;
        if (resp instanceof SendAuth.Resp) {
            String code;
            // Login results become one code string: the auth code on success, otherwise "cancel"
            // or "error".
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                code = ((SendAuth.Resp) resp).code;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                code = "cancel";
            } else {
                code = "error";
            }
            intent = new Intent(WeChatLogin.WX_LOGIN_ACTION).putExtra("code", code);
        } else {
            // Every other response is treated as a share result and forwarded with its raw error
            // code.
            intent = new Intent(ShareActivity.ACTION_WEIXIN_SHARE).putExtra("errCode", resp.errCode);
        }
        // Restricting the broadcast to this package keeps other apps from receiving the login
        // code.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
