/*
 * Records an event by packing its code, label, extra text and the current time in milliseconds
 * into an intent and starting StatisticsService, which passes it on to StatisticsTaskManager.
 */
package com.dalneno.guessprice.statistics;

import android.content.Context;
import android.content.Intent;

import com.dalneno.guessprice.CustomApplication;

/**
 * 事件打点：交给统计服务提交
 */
public class EventStatistics {

    public static void onEvent(String code, String label, String extra) {
        Context context = CustomApplication.getAppContext();
        Intent intent = new Intent(context, StatisticsService.class);
        intent.putExtra("type_key", 5);
        intent.putExtra("time_key", String.valueOf(System.currentTimeMillis()));
        intent.putExtra("tag_key", code);
        intent.putExtra("name_key", label);
        intent.putExtra("extra_key", extra);
        context.startService(intent);
    }
}
