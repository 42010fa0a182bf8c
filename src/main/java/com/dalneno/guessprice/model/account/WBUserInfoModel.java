/*
 * Holds a Weibo user's id, avatar, name and gender plus the shared device fields, with source
 * "weibo".
 */
package com.dalneno.guessprice.model.account;

import java.io.Serializable;

public class WBUserInfoModel extends CommonModel implements Serializable {

    public String idstr;

    /** 用户头像地址 */
    public String profile_image_url;

    /** 用户昵称 */
    public String name;

    /** 用户性别 */
    public String gender;

    /** 第三方账号授权方式 */
    public String oauth_from = "weibo";

}
