/*
 * Serializable holder for a third-party platform user's profile, so it can travel in an Intent or
 * Bundle; it has setters only, nothing in it reads the fields back, and sex takes the 0, 1, 2
 * codes described on the field.
 */
package com.dalneno.guessprice.model.account;

import java.io.Serializable;

/**
 * 第三方平台用户信息
 */
public class ThirdPartModel implements Serializable {

    private String openid;

    private String unionid;

    /** 性别 | 0：未知，1：男，2：女 */
    private int sex;

    private String headimgurl;

    private String nickname;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
