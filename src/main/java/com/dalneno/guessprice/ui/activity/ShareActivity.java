/*
 * Bottom-sheet activity that shows share targets in a grid and hands the share to WechatShare,
 * QqShare or WeiboShare. onCreate sizes the window, binds views, reads the JSON in the "data"
 * extra into ShareParams and the text views, and fills the grid, then registers a receiver for
 * WeChat results. The closing flag ties the exit paths together: the first tap, back press or
 * share starts the exit animation, and any later one, or returning to the activity, calls finish.
 * Each share helper is created on first use and kept, so results coming back through
 * onActivityResult or onNewIntent can reach it.
 */
package com.dalneno.guessprice.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalneno.guessprice.R;
import com.dalneno.guessprice.adapter.ShareItemAdapter;
import com.dalneno.guessprice.auth.WeChatLogin;
import com.dalneno.guessprice.share.AnimLayout;
import com.dalneno.guessprice.share.QqShare;
import com.dalneno.guessprice.share.ShareParams;
import com.dalneno.guessprice.share.WechatShare;
import com.dalneno.guessprice.share.WeiboShare;
import com.dalneno.guessprice.statistics.EventStatistics;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareActivity extends Activity {
    /**
     * Broadcast action the result receiver listens for; a sender must also hold
     * WeChatLogin.WX_RESULT_PERMISSION.
     */
    public static final String ACTION_WEIXIN_SHARE = "ACTION.WEIXIN_SHARE";
    public static final int ITEM_FIVE = 5;
    public static final int ITEM_FOUR = 4;
    public static final int ITEM_ONE = 1;
    public static final int ITEM_THREE = 3;
    public static final int ITEM_TWO = 2;
    private String ruleUrl;
    private AnimLayout shareLayout;
    private TextView ruleView = null;
    private TextView titleView = null;
    private TextView contentView = null;
    private GridView gridView = null;
    private ShareParams shareParams = null;
    private WechatShare wechatShare = null;
    private QqShare qqShare = null;
    private WeiboShare weiboShare = null;
    /**
     * Set by detectInstalledApps before the grid is built, and never reset; each shareTo method
     * refuses with a toast when its flag is false.
     */
    public boolean qqInstalled = false;
    public boolean wechatInstalled = false;
    public boolean weiboInstalled = false;
    /**
     * Cleared by onShareItemSelected and set back at the start of every shareTo method, before the
     * install check, so a refused share leaves the grid clickable.
     */
    private boolean itemClickEnabled = true;
    /**
     * Picks which event ids the receiver reports. It is true until the first WeChat choice, and
     * shareToWechat updates it even when WeChat is missing.
     */
    private boolean shareToMoments = true;
    /**
     * Set when the exit animation starts; any later close request, or onResume, finishes at once
     * instead of animating again.
     */
    private boolean closing = false;
    private ArrayList<Integer> shareItems = new ArrayList<>();
    /**
     * Every outcome shows a toast, records a moments event or a friend event depending on
     * shareToMoments, and finishes the activity.
     */
    private BroadcastReceiver shareResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // WeChat result codes: -4 auth denied, -2 cancelled by user, 0 success
            switch (intent.getIntExtra("errCode", 0)) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(ShareActivity.this, R.string.auth_failed, Toast.LENGTH_SHORT).show();
                    if (ShareActivity.this.shareToMoments) {
                        EventStatistics.onEvent("100129", "朋友圈分享失败", "");
                        break;
                    } else {
                        EventStatistics.onEvent("100121", "微信好友分享失败", "");
                        break;
                    }
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(ShareActivity.this, R.string.share_cancel, Toast.LENGTH_SHORT).show();
                    if (ShareActivity.this.shareToMoments) {
                        EventStatistics.onEvent("100128", "朋友圈分享取消", "");
                        break;
                    } else {
                        EventStatistics.onEvent("100120", "微信好友分享取消", "");
                        break;
                    }
                // Also reached when the broadcast has no errCode, because the lookup defaults to
                // 0.
                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(ShareActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
                    if (ShareActivity.this.shareToMoments) {
                        EventStatistics.onEvent("100127", "朋友圈分享成功", "");
                        break;
                    } else {
                        EventStatistics.onEvent("100119", "微信好友分享成功", "");
                        break;
                    }
                // Any other code gets the generic failure toast but the same failure events as a
                // denial.
                default:
                    Toast.makeText(ShareActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
                    if (ShareActivity.this.shareToMoments) {
                        EventStatistics.onEvent("100129", "朋友圈分享失败", "");
                        break;
                    } else {
                        EventStatistics.onEvent("100121", "微信好友分享失败", "");
                        break;
                    }
            }
            // Runs after every branch, so the sheet closes whatever the result.
            ShareActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        PushAgent.getInstance(this).onAppStart();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The window fills the screen with bottom gravity, and shareLayout then animates in from
        // below.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        bindViews();
        parseShareData();
        setListeners();
        setupGrid();
        // The null handler delivers onReceive on the main thread, and only senders holding
        // WX_RESULT_PERMISSION reach it; onDestroy unregisters it to balance this call.
        registerReceiver(this.shareResultReceiver, new IntentFilter(ACTION_WEIXIN_SHARE),
                WeChatLogin.WX_RESULT_PERMISSION, null);
    }

    private void bindViews() {
        this.shareLayout = findViewById(R.id.share_layout);
        this.ruleView = findViewById(R.id.share_rule);
        this.titleView = findViewById(R.id.share_title);
        this.contentView = findViewById(R.id.share_content);
        this.gridView = findViewById(R.id.share_grid);
        // setFlags replaces every paint flag, anti-aliasing included, which is why anti-aliasing
        // is switched back on right after.
        this.ruleView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.ruleView.getPaint().setAntiAlias(true);
        this.shareLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.share_bottom_in));
    }

    private void parseShareData() {
        this.shareParams = new ShareParams(this);
        // With no data, the title and content keep the layout's own text and ruleUrl stays null,
        // so the rule link does nothing.
        String data = getIntent().getStringExtra("data");
        try {
            if (!TextUtils.isEmpty(data)) {
                // ShareParams takes the whole JSON; the same string is parsed again here for the
                // display fields.
                this.shareParams.parseJson(data);
                JSONObject json = new JSONObject(data);
                String title = json.has("title") ? json.getString("title") : "";
                String content;
                if (json.has("content")) {
                    content = json.getString("content");
                } else {
                    content = "";
                }
                this.ruleUrl = json.has("ruleUrl") ? json.getString("ruleUrl") : "";
                // A missing or empty title falls back to the app name, and empty content falls
                // back to the share_content string; for example, {"title":""} shows the app name.
                if (TextUtils.isEmpty(title)) {
                    this.titleView.setText(R.string.app_name);
                } else {
                    this.titleView.setText(title);
                }
                if (TextUtils.isEmpty(content)) {
                    this.contentView.setText(R.string.share_content);
                } else {
                    this.contentView.setText(content);
                }
            }
        } catch (Exception e) {
            // Any parse error ends the activity, but onCreate still sets up listeners and the
            // grid, since finish only schedules the close.
            e.printStackTrace();
            finish();
        }
    }

    private void setListeners() {
        // A tap on the sheet closes it in two steps: the first release starts the exit animation
        // and the next one finishes. Returning true consumes every touch event on the layout.
        this.shareLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (ShareActivity.this.closing) {
                        ShareActivity.this.finish();
                    } else if (ShareActivity.this.shareLayout != null) {
                        ShareActivity.this.closing = true;
                        ShareActivity.this.shareLayout.startExitAnimation(R.anim.share_bottom_out, true);
                    }
                }
                return true;
            }
        });
        this.ruleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens WebActivity on the rule page; WebActivity only logs the from value of 6.
                if (!TextUtils.isEmpty(ShareActivity.this.ruleUrl)) {
                    Intent intent = new Intent(ShareActivity.this, WebActivity.class);
                    intent.putExtra("url", ShareActivity.this.ruleUrl);
                    intent.putExtra("from", 6);
                    ShareActivity.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * Forwards the clicked position, which follows the order of shareItems.
     */
    private class ShareItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            ShareActivity.this.onShareItemSelected(position);
        }
    }

    private void setupGrid() {
        // This order fixes what each grid position means: position 0 holds ITEM_ONE, up to
        // position 4 holding ITEM_FIVE, matching the cases in onShareItemSelected.
        this.shareItems.add(ITEM_ONE);
        this.shareItems.add(ITEM_TWO);
        this.shareItems.add(ITEM_THREE);
        this.shareItems.add(ITEM_FOUR);
        this.shareItems.add(ITEM_FIVE);
        // Fills the installed flags that the shareTo methods check later.
        detectInstalledApps();
        this.gridView.setAdapter(new ShareItemAdapter(this, this.shareItems));
        this.gridView.setOnItemClickListener(new ShareItemClickListener());
    }

    public void detectInstalledApps() {
        // Scans the package list once. A flag stays false if the list is null or the package is
        // absent.
        List<PackageInfo> installedPackages = getPackageManager().getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                String packageName = installedPackages.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    this.wechatInstalled = true;
                }
                if (packageName.equals("com.tencent.mobileqq")) {
                    this.qqInstalled = true;
                }
                if (packageName.equals("com.sina.weibo")) {
                    this.weiboInstalled = true;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the exit animation has begun, coming back from the target app finishes the
        // activity.
        if (this.closing) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a WeiboShare created by an earlier share receives the intent; otherwise the intent
        // goes no further.
        if (this.weiboShare != null) {
            this.weiboShare.onNewIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Same two-step close as the touch listener on the sheet.
        if (this.closing) {
            finish();
        } else if (this.shareLayout != null) {
            this.closing = true;
            this.shareLayout.startExitAnimation(R.anim.share_bottom_out, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach QqShare only after a QQ share has created it.
        if (this.qqShare != null) {
            this.qqShare.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Each helper is released and its field cleared before the receiver registered in onCreate
        // is unregistered.
        if (this.shareLayout != null) {
            this.shareLayout.release();
            this.shareLayout = null;
        }
        if (this.qqShare != null) {
            this.qqShare.release();
            this.qqShare = null;
        }
        if (this.wechatShare != null) {
            this.wechatShare.release();
            this.wechatShare = null;
        }
        if (this.weiboShare != null) {
            this.weiboShare.release();
            this.weiboShare = null;
        }
        unregisterReceiver(this.shareResultReceiver);
        super.onDestroy();
    }

    /**
     * Position to target: 0 is a WeChat friend, 1 is moments, 2 is QqShare target 0, 3 is target
     * 1, and 4 is WeiboShare. The selection event is recorded after the share call returns, even
     * when that call refused because the app is missing.
     */
    private void onShareItemSelected(int position) {
        switch (position) {
            case 0:
                if (this.itemClickEnabled) {
                    this.itemClickEnabled = false;
                    shareToWechat(false);
                    EventStatistics.onEvent("100118", "分享选择微信好友", "");
                    return;
                }
                return;
            case 1:
                if (this.itemClickEnabled) {
                    this.itemClickEnabled = false;
                    shareToWechat(true);
                    EventStatistics.onEvent("100126", "分享选择朋友圈", "");
                    return;
                }
                return;
            case 2:
                if (this.itemClickEnabled) {
                    this.itemClickEnabled = false;
                    shareToQq(0);
                    EventStatistics.onEvent("100122", "分享选择QQ好友", "");
                    return;
                }
                return;
            case 3:
                if (this.itemClickEnabled) {
                    this.itemClickEnabled = false;
                    shareToQq(1);
                    EventStatistics.onEvent("100130", "分享选择QQ空间", "");
                    return;
                }
                return;
            case 4:
                if (this.itemClickEnabled) {
                    this.itemClickEnabled = false;
                    shareToWeibo();
                    EventStatistics.onEvent("100134", "分享选择微博", "");
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void shareToQq(int target) {
        this.itemClickEnabled = true;
        if (!this.qqInstalled) {
            Toast.makeText(this, "请先安装QQ", Toast.LENGTH_SHORT).show();
            return;
        }
        // The exit animation starts before the share call, so closing is already set and onResume
        // finishes the activity when the user comes back.
        closeWithAnimation();
        if (this.qqShare == null) {
            this.qqShare = new QqShare(this, this.shareParams);
        }
        this.qqShare.share(target);
    }

    private void shareToWechat(boolean moments) {
        this.itemClickEnabled = true;
        // Stored before the install check, so the receiver labels any later result by the latest
        // choice.
        this.shareToMoments = moments;
        if (!this.wechatInstalled) {
            Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        closeWithAnimation();
        if (this.wechatShare == null) {
            this.wechatShare = new WechatShare(this, this.shareParams);
        }
        this.wechatShare.share(moments);
    }

    private void shareToWeibo() {
        this.itemClickEnabled = true;
        if (!this.weiboInstalled) {
            Toast.makeText(this, "请先安装微博", Toast.LENGTH_SHORT).show();
            return;
        }
        closeWithAnimation();
        if (this.weiboShare == null) {
            this.weiboShare = new WeiboShare(this, this.shareParams);
        }
        this.weiboShare.share();
    }

    /**
     * The first call starts the exit animation with false as its second argument, unlike the touch
     * and back paths, which pass true; a second call finishes directly.
     */
    public void closeWithAnimation() {
        if (this.closing) {
            finish();
        } else if (this.shareLayout != null) {
            this.closing = true;
            this.shareLayout.startExitAnimation(R.anim.share_bottom_out, false);
        }
    }
}
