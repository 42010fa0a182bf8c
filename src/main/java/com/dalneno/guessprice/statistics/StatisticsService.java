/*
 * Hands every start intent to StatisticsTaskManager; the service cannot be bound, and
 * START_NOT_STICKY means the system will not restart it with a null intent after killing it.
 */
package com.dalneno.guessprice.statistics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 统计服务：每次启动把intent交给任务队列，队列清空后停止
 */
public class StatisticsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        StatisticsTaskManager.getInstance().start(this, intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
