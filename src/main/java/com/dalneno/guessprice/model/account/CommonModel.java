package com.dalneno.guessprice.model.account;

import com.dalneno.guessprice.config.AppConfig;

import java.io.Serializable;

/**
 * 基础数据
 */
public class CommonModel implements Serializable {

    /** 平台 | 1：安卓 */
    private int platform = 1;

    /** 版本号 */
    private int versionCode = AppConfig.versionCode;

    /** 用户设备唯一标识符 */
    private String deviceid = AppConfig.deviceId;

    /** 应用id */
    private String appid = AppConfig.appId;

    /** 渠道 */
    private String channel = AppConfig.channel;

}
