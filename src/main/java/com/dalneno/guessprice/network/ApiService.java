package com.dalneno.guessprice.network;

import com.dalneno.guessprice.model.AdvertModel;
import com.dalneno.guessprice.model.account.WBUserInfoModel;
import com.dalneno.guessprice.model.account.WXTokenModel;
import com.dalneno.guessprice.model.account.WXUserInfoModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 请求接口声明
 */

public interface ApiService {

    //获取广告接口
    @GET("Frame/startbanner")
    Call<AdvertModel> getStartBanner(@Query("channel") String channel, @Query("verCode") int versionCode);

    //微信登录获取token
    @GET
    Call<WXTokenModel> getWxToken(@Url String url);

    //微信登录获取用户信息
    @GET
    Call<WXUserInfoModel> getWxUserInfo(@Url String url);

    //微博登录获取用户信息
    @GET
    Call<WBUserInfoModel> getWbUserInfo(@Url String url);

}
