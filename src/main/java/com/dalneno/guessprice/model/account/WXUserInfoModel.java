/*
 * Holds a WeChat user's unionid, nickname, integer sex, avatar URL and openid, with the
 * authorization source defaulting to "wechatapp".
 */
package com.dalneno.guessprice.model.account;

import java.io.Serializable;

@SuppressWarnings("serial")
public class WXUserInfoModel implements Serializable {

    /** 微信用户唯一标识 */
    public String unionid;

    /** 昵称 */
    public String nickname;

    /** 性别 */
    public int sex;

    /** 头像 */
    public String headimgurl;

    /** openid */
    public String openid;
    /** 第三方账号授权方式 */
    public String oauth_from = "wechatapp";

}
