/*
 * Holds one OkHttp client and one Retrofit instance, both built lazily on the first createService
 * call, plus a map of in-flight calls keyed by response class. Subclasses put entries into the map
 * and ApiCallback removes them. The client logs each request's address and query and caches
 * responses in the external cache directory. When the device is offline, it rewrites requests to
 * read only from cache, accepting entries up to 30 days stale. cancelCall, cancelAll and
 * hasPendingCall all work off the map.
 */
package com.dalneno.guessprice.network;

import android.util.Log;

import com.dalneno.guessprice.CustomApplication;
import com.dalneno.guessprice.rx.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求client，网络请求、缓存相关设置
 */

public class ApiClient {
    private static final String TAG = "BaseClient";
    /**
     * Holds one entry per response class, so a second request of the same type overwrites the
     * first in the map and only the newest can be reached by class.
     */
    public Map<Class<?>, Call<?>> calls;
    private OkHttpClient client;
    private Retrofit retrofit;

    public ApiClient() {
        this.calls = new HashMap<>();
    }

    private void initClient() {
        File cacheFile = new File(CustomApplication.getAppContext().getExternalCacheDir(), "response");
        // The cache limit is 1024*1024*10 = 10,485,760 bytes.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 10);

        Interceptor cacheInterceptor = chain -> {
            Request request = chain.request();
            Log.e(TAG, "request address = " + request.url().scheme() + "://" + request.url().host() + request.url().encodedPath());
            Log.e(TAG, "query params = " + request.url().encodedQuery());
            // While offline, an uncached request gets OkHttp's 504 response instead of a network
            // attempt. Retrofit gives a null body for a non-2xx response, so ApiCallback reports
            // it as a server error.
            if (!NetworkUtils.isConnected(CustomApplication.getAppContext())) {
                // 无网络时只读缓存
                CacheControl cacheControl = new CacheControl.Builder()
                        .onlyIfCached()
                        .maxStale(30, TimeUnit.DAYS)
                        .build();
                request = request.newBuilder()
                        .cacheControl(cacheControl)
                        .build();
                Log.e(TAG, "当前网络不可用");
            }

            return chain.proceed(request);
        };

        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();

        // BASIC logs the request line and the response status and size, without headers or bodies.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Each request waits up to 10 seconds to connect and 10 seconds per read, and a failed
        // connection is not retried.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addNetworkInterceptor(cacheInterceptor)
                .addInterceptor(logInterceptor)
                .retryOnConnectionFailure(false)
                .addInterceptor(cacheInterceptor)
                .cache(cache)
                .build();
    }

    /**
     * 根据类路径取消该请求
     *
     * @param classPath 类路径
     */
    public final void cancelCall(Class<?> classPath) {
        // Cancelling leaves the entry in the map until ApiCallback's callback for the cancelled
        // call removes it.
        if (calls == null || calls.size() == 0) {
            return;
        }

        Call<?> call = calls.get(classPath);

        if (call != null) {
            call.cancel();
        }
    }


    /**
     * 取消全部请求
     */
    public final void cancelAll() {
        if (calls == null || calls.size() == 0) {
            return;
        }

        for (Class<?> classPath : calls.keySet()) {
            Call<?> call = calls.get(classPath);
            if (call != null) {
                call.cancel();
            }
        }
    }

    /**
     * 判断该类路径是否有等待中的请求
     *
     * @param classPath 类路径
     * @return true 有请求队列 、false 无请求
     */
    public final boolean hasPendingCall(Class<?> classPath) {
        if (calls == null || calls.size() == 0) {
            return false;
        }

        // Stays true from the put in ApiManager until ApiCallback runs, including the period
        // between cancel() and the cancel callback.
        return calls.get(classPath) != null;
    }

    /**
     * 根据baseUrl构建retrofit client
     *
     * @param baseUrl baseUrl
     * @return Retrofit
     */
    private Retrofit createRetrofit(String baseUrl) {
        // The Retrofit instance is cached, so only the first baseUrl passed in is ever used; later
        // calls reuse that instance.
        if (retrofit == null) {
            if (client == null) {
                initClient();
            }

            // Lenient parsing lets Gson accept slightly malformed JSON instead of throwing
            // JsonSyntaxException.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();
        }

        return retrofit;
    }

    /**
     * 提供baseUrl，获取该url对应的Service
     * @param service Service类型
     * @param baseUrl baseUrl
     * @param <T> Service源类型
     * @return Service
     */
    public <T> T createService(Class<T> service, String baseUrl) {
        // The first call builds the client and Retrofit; every later call only creates a service
        // proxy on the cached instance.
        if (retrofit == null) {
            retrofit = createRetrofit(baseUrl);
        }
        return retrofit.create(service);
    }
}
