/*
 * Holds a QQ user's nickname, gender and avatar URL, with the authorization source defaulting to
 * "qq".
 */
package com.dalneno.guessprice.model.account;

import java.io.Serializable;

public class QQUserInfoModel implements Serializable {

    public String nickname;

    public String gender;

    /** QQ头像 */
    public String figureurl_qq_2;

    /** 第三方账号授权方式 */
    public String oauth_from = "qq";

}
