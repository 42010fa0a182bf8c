package com.dalneno.guessprice.model;

import java.io.Serializable;

/**
 * 启动广告
 */
public class AdvertModel implements Serializable {

    /** 广告图片地址 */
    public String imageUrl;

    /** 点击打开的链接 */
    public String linkUrl;

}
