/*
 * Holds the app ids, keys, endpoints and scope that the third-party login, sharing and push code
 * read as static fields; QQLoginHelper passes qqAppId to Tencent.createInstance.
 */
package com.dalneno.guessprice.config;

/**
 * 第三方平台授权
 */
public class OpenPlatformConfig {
    //QQ
    public static String qqAppId = "";
    //微信
    public static String wxAppId = "";
    public static String wxAppSecret = "";
    public static String weixinTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token";
    public static String weixinUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo";
    public static String weiboAppKey = "";
    //新浪微博
    public static String weiboUserInfoUrl = "https://api.weibo.com/2/users/show.json";
    /**
     * The redirect, scope and share and push keys are final constants, while the ids, secret and
     * endpoints above are plain statics that can be reassigned at run time.
     */
    public static final String weiboRedirectUrl = "https://api.weibo.com/oauth2/default.html";
    /**
     * One comma-separated permission list with no spaces, joined at compile time.
     */
    public static final String weiboScope = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog,invitation_write";
    //分享
    public static final String shareAppKey = "YOUR_SHARE_APP_KEY";
    public static final String shareAppSecret = "YOUR_SHARE_APP_SECRET";
    //推送
    public static final String pushAppId = "YOUR_PUSH_APP_ID";
    public static final String pushAppKey = "YOUR_PUSH_APP_KEY";
}
