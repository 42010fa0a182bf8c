/*
 * Turns a push payload into a single status-bar notification. The title and text fall back to
 * string resources when empty and are shown through a custom layout after emoji processing. The
 * payload type chooses the click intent. The notification is posted through NotificationHelper
 * under its fixed id, so each new push replaces the one before it. The raw message, when given, is
 * stored in AppConfig.pushMessage.
 */
package com.dalneno.guessprice.push;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.text.emoji.EmojiCompat;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.dalneno.guessprice.CustomApplication;
import com.dalneno.guessprice.R;
import com.dalneno.guessprice.config.AppConfig;
import com.dalneno.guessprice.rx.ActivityTracker;
import com.dalneno.guessprice.ui.activity.MainActivity;
import com.umeng.message.entity.UMessage;

/**
 * 通知栏辅助类
 */
public class PushNotifier {

    /**
     * 显示通知栏
     */
    public static void showPushNotification(UMessage umsg, PushBean bean) {
        // A null message leaves the previously stored one in place. The bean must not be null,
        // because its getters are called right away.
        if (umsg != null) {
            // 保存当前推送消息
            AppConfig.pushMessage = umsg;
        }
        String title = bean.getTitle();
        String content = bean.getContent();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                CustomApplication.getAppContext());
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        if (TextUtils.isEmpty(title)) {
            title = CustomApplication.getAppContext().getResources().getString(R.string.app_name);
        }

        if (TextUtils.isEmpty(content)) {
            content = CustomApplication.getAppContext().getResources()
                    .getString(R.string.push_content);
        }

        builder.setContentTitle(title).setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true);

        // The custom view repeats the title, content and launcher icon. EmojiCompat.get() throws
        // if EmojiCompat has not been initialized.
        RemoteViews views = new RemoteViews(ActivityTracker.getPackageName(), R.layout.push_layout);
        views.setTextViewText(R.id.push_title, EmojiCompat.get().process(title));
        views.setTextViewText(R.id.push_content, EmojiCompat.get().process(content));
        views.setImageViewResource(R.id.push_image, R.mipmap.ic_launcher);

        builder.setCustomContentView(views);

        // 设置点击事件
        PendingIntent pendingIntent = createPendingIntent(bean);

        // Types other than 0 and 1 yield no intent, so such a notification has no click action.
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        NotificationHelper
                .getInstance()
                .showNotification(NotificationHelper.NOTIFICATION_ID, builder.build());
    }

    /**
     * 根据推送数据创建不同的Intent
     * 
     * @param pushBean
     *            推送数据
     * 
     * @return PendingIntent
     */
    private static PendingIntent createPendingIntent(PushBean pushBean) {
        // Types 0 and 1 build the same MainActivity intent, carrying url = getData(), the type,
        // and from = 1. Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent
        // of that code, so only the newest push's extras reach the activity. For example, type 1
        // with data x opens MainActivity with url x and type 1.
        PendingIntent pendingIntent = null;
        switch (pushBean.getType()) {
            case 0:
                Intent urlIntent = new Intent(CustomApplication.getAppContext(), MainActivity.class);
                urlIntent.putExtra("url", pushBean.getData());
                urlIntent.putExtra("type", pushBean.getType());
                urlIntent.putExtra("from",1);
                pendingIntent = PendingIntent.getActivity(CustomApplication.getAppContext(), 0,
                        urlIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case 1:
                Intent toSGIntent = new Intent(CustomApplication.getAppContext(), MainActivity.class);
                toSGIntent.putExtra("url", pushBean.getData());
                toSGIntent.putExtra("type", pushBean.getType());
                toSGIntent.putExtra("from",1);
                pendingIntent = PendingIntent.getActivity(CustomApplication.getAppContext(), 0,
                        toSGIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            default:
                break;
        }

        return pendingIntent;
    }
}
