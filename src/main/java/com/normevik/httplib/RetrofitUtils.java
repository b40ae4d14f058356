/*
 * Builds Retrofit instances on one lazily created OkHttpClient that adds the saved token header to
 * requests. getRetrofit() binds to the current HttpConfig.BASE_URL and redirects later requests if
 * BASE_URL has changed since. getRetrofit(String) keeps a fixed base. Both deliver callbacks
 * through the main looper and parse JSON with Gson.
 */
package com.normevik.httplib;

import com.normevik.httplib.config.HttpConfig;
import com.normevik.httplib.utils.SPHttp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {

    private static OkHttpClient sClient;

    /**
     * Synchronized so concurrent first calls build a single client. newBuilder in getRetrofit
     * shares this client's connection pool and dispatcher.
     */
    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // 登录后的令牌随每个请求发送
                        Request request = chain.request();
                        String token = SPHttp.getInstance() == null ? null : SPHttp.getInstance().getToken();
                        // A token header the request already sets is kept, and an empty or absent
                        // token adds nothing.
                        if (token != null && !token.isEmpty() && request.header("token") == null) {
                            request = request.newBuilder().header("token", token).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
        }
        return sClient;
    }

    /**
     * 云服务 (HttpConfig.BASE_URL); 已创建的接口在 BASE_URL 改变后也请求新地址
     */
    public static Retrofit getRetrofit() {
        // base is captured when the instance is made and compared with BASE_URL on every request.
        // If they differ and the URL starts with base, that prefix is swapped for the new base and
        // the rest of the path kept. If the result does not parse, the request goes out unchanged.
        final String base = HttpConfig.BASE_URL;
        OkHttpClient client = getClient().newBuilder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String now = HttpConfig.BASE_URL;
                    String url = request.url().toString();
                    if (!now.equals(base) && url.startsWith(base)) {
                        HttpUrl newUrl = HttpUrl.parse(now + url.substring(base.length()));
                        if (newUrl != null) {
                            request = request.newBuilder().url(newUrl).build();
                        }
                    }
                    return chain.proceed(request);
                })
                .build();
        return build(base, client);
    }

    public static Retrofit getRetrofit(String baseUrl) {
        return build(baseUrl, getClient());
    }

    private static Retrofit build(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                // 回调在主线程, 与 Android 上的 Retrofit 相同
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
