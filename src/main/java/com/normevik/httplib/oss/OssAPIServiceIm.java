/*
 * Supplies the OssAPIService proxy for server uploads through a lazily created single instance.
 * httpPost reuses the cached proxy only while HttpConfig.UPLOAD_URL still equals the URL it was
 * built with. When that config value changes, the next call builds a new OkHttp client and
 * Retrofit instance for the new URL. getRetrofit reads mBaseUrl, so httpPost must store the URL
 * before calling it.
 */
package com.normevik.httplib.oss;

import com.normevik.httplib.config.HttpConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class OssAPIServiceIm {

    private OssAPIService mAPIService;
    /**
     * The base URL the cached proxy was built with, compared against HttpConfig.UPLOAD_URL on
     * every httpPost call.
     */
    private String mBaseUrl;

    private static OssAPIServiceIm sAPIServiceIm;

    public static OssAPIServiceIm getInstance() {
        if (sAPIServiceIm == null) {
            sAPIServiceIm = new OssAPIServiceIm();
        }
        return sAPIServiceIm;
    }

    public OssAPIService httpPost() {
        if (mAPIService == null || !HttpConfig.UPLOAD_URL.equals(mBaseUrl)) {
            synchronized (OssAPIServiceIm.class) {
                // Rechecked inside the lock so two threads that both saw a stale proxy do not both
                // rebuild it.
                if (mAPIService == null || !HttpConfig.UPLOAD_URL.equals(mBaseUrl)) {
                    // Set before getRetrofit runs because that method reads this field; swapping
                    // the lines would build against the previous URL, or none at all on first use.
                    mBaseUrl = HttpConfig.UPLOAD_URL;
                    Retrofit retrofit = getRetrofit();
                    mAPIService = retrofit.create(OssAPIService.class);
                }
            }
        }
        return mAPIService;
    }

    private Retrofit getRetrofit() {
        // This client has its own short timeouts, 5 seconds to connect and 3 seconds for reads and
        // writes, independent of RetrofitUtils.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.SECONDS)
                .writeTimeout(3, TimeUnit.SECONDS)
                .build();

        //创建retrofit对象
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(mBaseUrl)
                .addConverterFactory(GsonConverterFactory.create());
        return builder.build();
    }
}
