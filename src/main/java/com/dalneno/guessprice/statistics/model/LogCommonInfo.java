package com.dalneno.guessprice.statistics.model;

import com.google.gson.annotations.Expose;

/**
 * 设备公共信息日志
 */
public class LogCommonInfo {
    @Expose
    private String time;
    @Expose
    private String type;
    @Expose
    private String versionName;
    @Expose
    private int versionCode;
    @Expose
    private String channel;
    @Expose
    private String deviceId;

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
