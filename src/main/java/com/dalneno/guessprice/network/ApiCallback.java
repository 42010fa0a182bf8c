/*
 * Adapts Retrofit callbacks to ResultListener. Every finished call first removes its entry, keyed
 * by response class, from the shared calls map. A cancelled call or a missing listener then ends
 * silently; otherwise the listener gets the body or an error. A missing body becomes a server
 * error, and JSON syntax failures are replaced by a generic parse-error exception.
 */
package com.dalneno.guessprice.network;

import android.util.Log;

import com.google.gson.JsonSyntaxException;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 封装Callback，便于处理网络请求结果
 */

public class ApiCallback<T> implements Callback<T> {
    private ResultListener<T> callback;
    private Map<Class<?>, Call<?>> calls;
    private Class<?> requestClass;

    public ApiCallback(Map<Class<?>, Call<?>> calls, Class<?> requestClass, ResultListener<T> callback) {
        this.calls = calls;
        this.requestClass = requestClass;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // The entry is removed before the cancel check, so a cancelled call no longer counts in
        // hasPendingCall.
        if (calls != null) {
            calls.remove(requestClass);
        }

        if (call.isCanceled()) {
            return;
        }

        if (callback == null) {
            return;
        }

        if (response == null || response.body() == null) {
            Log.e("BaseCallBack", "服务器异常");
            callback.onError(new Exception("服务器异常"));
        } else {
            callback.onSuccess(response.body());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (calls != null) {
            calls.remove(requestClass);
        }

        if (call.isCanceled()) {
            return;
        }

        if (callback == null) {
            return;
        }

        Log.e("BaseCallBack", "t = " + t);
        // Only JsonSyntaxException is rewrapped; any other Throwable, such as a timeout, reaches
        // the listener unchanged.
        if (t instanceof JsonSyntaxException) {
            Log.e("BaseCallBack", "数据解析异常");
            callback.onError(new Exception("数据解析异常"));
        } else {
            callback.onError(t);
        }
    }
}
