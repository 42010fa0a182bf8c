/*
 * Adds third-party account data and its authorization source to the shared device fields; both are
 * set only through setters.
 */
package com.dalneno.guessprice.model.account;

public class UserInfoModel extends CommonModel {

    private ThirdPartModel thirddata;

    private String oauth_from;

    public void setThirddata(ThirdPartModel thirddata) {
        this.thirddata = thirddata;
    }

    public void setOauth_from(String oauth_from) {
        this.oauth_from = oauth_from;
    }
}
