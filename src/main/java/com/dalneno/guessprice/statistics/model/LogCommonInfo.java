/*
 * Adds a channel field to ActionLog; CommonInfoProvider fills it and the device id from AppConfig.
 */
package com.dalneno.guessprice.statistics.model;

import com.google.gson.annotations.Expose;

/**
 * 设备公共信息日志：渠道写在channel中
 */
public class LogCommonInfo extends ActionLog {
    @Expose
    private String channel;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
