/*
 * Opens the share sheet the way the page does, by calling the bridge's share() on a WebActivity
 * and building ShareActivity from the intent it started, then drives the sheet's grid. Grid
 * positions 0 to 4 are WeChat chat, Moments, QQ, QZone and Weibo, as the icon test shows. Each
 * platform answers by its own route: WXEntryActivity.onResp or a broadcast for WeChat, an activity
 * result for QQ, and a new intent for Weibo. Every answer is checked by its toast and the
 * statistics events it logs.
 */
package com.dalneno.guessprice;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.guessprice.auth.JavascriptBridge;
import com.dalneno.guessprice.ui.activity.ShareActivity;
import com.dalneno.guessprice.ui.activity.WebActivity;
import com.dalneno.guessprice.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** J9: the page's share(data) opens the sheet, which shares to WeChat, Moments, QQ, QZone or Weibo. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The title and content fill the sheet's text views, url is the shared target, and ruleUrl is
     * opened by the rule link.
     */
    private static final String DATA = "{\"title\":\"Guess it\",\"content\":\"Win a phone\","
            + "\"url\":\"https://site.test/item/7\",\"ruleUrl\":\"https://site.test/rule\"}";

    /** The page asks the bridge to share; the sheet opens from the intent it starts. */
    private static ActivityController<ShareActivity> sheet(String data) {
        // A fresh WebActivity is made per call; setup() then creates, starts and resumes the
        // sheet.
        WebActivity web = TestSupport.start(WebActivity.class, new Intent().putExtra("url", "https://site.test/")).get();
        ((JavascriptBridge) TestSupport.page(web).getJavascriptInterface("Store")).share(data);
        return Robolectric.buildActivity(ShareActivity.class, shadowOf(web).getNextStartedActivity()).setup();
    }

    /**
     * Builds the item view for the position and clicks it as the grid would, with position and id
     * both set to the index.
     */
    private static void tap(ShareActivity sheet, int target) {
        GridView grid = sheet.findViewById(R.id.share_grid);
        grid.performItemClick(grid.getAdapter().getView(target, null, grid), target, target);
    }

    private static String text(ShareActivity sheet, int id) {
        return ((TextView) sheet.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper so posted answers run, then compares the latest toast and, in order,
     * the events logged since the last events() call.
     */
    private static void answered(String toast, String... events) {
        ShadowLooper.idleMainLooper();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(events), TestSupport.events());
    }

    @Test
    public void wechatGetsThePageAndAnswers() {
        TestSupport.install("com.tencent.mm");
        ShareActivity sheet = sheet(DATA).get();
        assertEquals("Guess it", text(sheet, R.id.share_title));
        assertEquals("Win a phone", text(sheet, R.id.share_content));
        tap(sheet, 0);
        // Sharing to chat starts an activity in the WeChat package carrying the title and page URL
        // in the SDK's extras.
        Intent toWeChat = shadowOf(sheet).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("Guess it", toWeChat.getStringExtra("_wxobject_title"));
        assertEquals("https://site.test/item/7", toWeChat.getStringExtra("_wxwebpageobject_webpageUrl"));

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        // A success response given to WXEntryActivity reaches the open sheet, which toasts, logs
        // 100118 then 100119, and finishes.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        answered("分享成功", "100118", "100119");
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void qqGetsThePageAndAnswers() {
        TestSupport.install("com.tencent.mobileqq");
        ShareActivity sheet = sheet(DATA).get();
        tap(sheet, 2);
        // QQ is started for a result, so its answer comes back through receiveResult on the sheet.
        Intent toQQ = shadowOf(sheet).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", toQQ.getPackage());
        assertEquals("Guess it", toQQ.getStringExtra("title"));
        assertEquals("https://site.test/item/7", toQQ.getStringExtra("targetUrl"));
        // key_response with ret 0 counts as success.
        shadowOf(sheet).receiveResult(toQQ, RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
        answered("分享成功", "100122", "100123");

        tap(sheet, 3);
        toQQ = shadowOf(sheet).getNextStartedActivityForResult().intent;
        // QZone answered with RESULT_OK but no data counts as a failure and logs its own pair of
        // events.
        shadowOf(sheet).receiveResult(toQQ, RESULT_OK, null);
        answered("分享失败", "100130", "100133");
    }

    @Test
    public void weiboGetsThePageAndAnswers() {
        TestSupport.install("com.sina.weibo");
        ActivityController<ShareActivity> controller = sheet(DATA);
        tap(controller.get(), 4);
        Intent toWeibo = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.sina.weibo", toWeibo.getPackage());
        assertEquals("Guess it", toWeibo.getStringExtra("title"));
        assertEquals("https://site.test/item/7", toWeibo.getStringExtra("actionUrl"));
        // Weibo's answer arrives as a new intent on the sheet, and errcode 1 is reported as a
        // cancel.
        controller.newIntent(new Intent().putExtra("_weibo_resp_errcode", 1));
        answered("分享取消", "100134", "100136");
    }

    @Test
    public void iconsShowInstalledAppsAndMissingOnesAreNamed() {
        TestSupport.install("com.tencent.mm");
        ShareActivity sheet = sheet(DATA).get();
        GridView grid = sheet.findViewById(R.id.share_grid);
        // Installed apps get light icons and missing ones gray, so with only WeChat installed just
        // the first two entries are light.
        int[] icons = {R.drawable.auction_wx_friend_light, R.drawable.auction_wx_circle_light,
                R.drawable.auction_qq_friend_gray, R.drawable.auction_qq_zone_gray, R.drawable.auction_wb_gray};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = grid.getAdapter().getView(i, null, grid).findViewById(R.id.share_app_icon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Tapping a missing app only shows the install toast; nothing is started.
        tap(sheet, 3);
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        tap(sheet, 4);
        assertEquals("请先安装微博", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(sheet).getNextStartedActivity());
    }

    @Test
    public void wechatAnswerCodesForChatAndMoments() throws Exception {
        TestSupport.install("com.tencent.mm");
        // A second installed package lets the test send a broadcast from another app's context.
        TestSupport.install("com.other.app");
        ShareActivity sheet = sheet(DATA).get();
        String[][] chat = {{"0", "分享成功", "100119"}, {"-2", "分享取消", "100120"}, {"-4", "授权失败", "100121"},
                {"-3", "分享失败", "100121"}};
        String[][] moments = {{"0", "分享成功", "100127"}, {"-2", "分享取消", "100128"}, {"-4", "授权失败", "100129"},
                {"-3", "分享失败", "100129"}};
        tap(sheet, 0);
        // Discards the events the tap logged, so each answer below is checked on its own.
        TestSupport.events();
        String shown = ShadowToast.getTextOfLatestToast();
        // A broadcast from another package must change nothing: the toast stays as it was and no
        // event is logged.
        TestSupport.app().createPackageContext("com.other.app", 0)
                .sendBroadcast(new Intent(ShareActivity.ACTION_WEIXIN_SHARE).putExtra("errCode", 0));
        answered(shown);
        // Each errCode maps to one toast and one event: 0 is success, -2 cancel, -4 auth failure,
        // and -3 a generic failure that shares its event with -4.
        for (String[] c : chat) {
            sheet.sendBroadcast(new Intent(ShareActivity.ACTION_WEIXIN_SHARE).putExtra("errCode", Integer.parseInt(c[0])));
            answered(c[1], c[2]);
        }
        // Tapping Moments makes it the pending target, so the same codes now log the Moments
        // events.
        tap(sheet, 1);
        TestSupport.events();
        for (String[] c : moments) {
            sheet.sendBroadcast(new Intent(ShareActivity.ACTION_WEIXIN_SHARE).putExtra("errCode", Integer.parseInt(c[0])));
            answered(c[1], c[2]);
        }
    }

    @Test
    public void ruleLinkFallbacksAndClosing() {
        ShareActivity sheet = sheet(DATA).get();
        // The rule link opens WebActivity with from set to 6 and the ruleUrl taken from the data.
        sheet.findViewById(R.id.share_rule).performClick();
        Intent rule = shadowOf(sheet).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals(6, rule.getIntExtra("from", 0));
        assertEquals("https://site.test/rule", rule.getStringExtra("url"));

        // Empty share data falls back to the default title and content.
        sheet = sheet("{}").get();
        assertEquals("猜价", text(sheet, R.id.share_title));
        assertEquals("快来和我一起猜价格吧", text(sheet, R.id.share_content));
        sheet.onBackPressed();
        // The main looper clock is advanced one second after back, so any delayed close runs
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(sheet.isFinishing());
    }
}
