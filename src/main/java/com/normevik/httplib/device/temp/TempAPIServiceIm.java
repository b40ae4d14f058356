/*
 * Lazily creates one shared TempAPIService proxy from RetrofitUtils.getRetrofit() and hands it out
 * through a single instance. resetAPIService clears the cached proxy, so the next httpPost call
 * builds a new one from whatever Retrofit instance RetrofitUtils returns then.
 */
package com.normevik.httplib.device.temp;

import com.normevik.httplib.RetrofitUtils;

import retrofit2.Retrofit;

public class TempAPIServiceIm {

    private static TempAPIServiceIm sInstance;

    public static TempAPIServiceIm getInstance() {
        if (sInstance == null) {
            sInstance = new TempAPIServiceIm();
        }
        return sInstance;
    }

    private TempAPIService mAPIService;

    public TempAPIService httpPost() {
        if (mAPIService == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating a proxy.
            synchronized (TempAPIServiceIm.class) {
                if (mAPIService == null) {
                    Retrofit retrofit = RetrofitUtils.getRetrofit();
                    mAPIService = retrofit.create(TempAPIService.class);
                }
            }
        }
        return mAPIService;
    }

    /**
     * Only drops the cached proxy; the rebuild happens lazily on the next httpPost call.
     */
    public void resetAPIService() {
        mAPIService = null;
    }
}
