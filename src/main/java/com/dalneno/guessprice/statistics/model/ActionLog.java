/*
 * Base log record carrying time, type, version, channel and device id, which the common-info, tag
 * and message logs extend. Every field is marked @Expose, which a Gson built to exclude unmarked
 * fields needs in order to write it; only deviceId can be read back.
 */
package com.dalneno.guessprice.statistics.model;

import com.google.gson.annotations.Expose;

/**
 * 页面行为日志，也是公共信息、标签和消息日志的公共部分
 */
public class ActionLog {
    @Expose
    private String time;
    @Expose
    private String type;
    @Expose
    private String versionName;
    @Expose
    private int versionCode;
    @Expose
    private String appChannel;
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

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
