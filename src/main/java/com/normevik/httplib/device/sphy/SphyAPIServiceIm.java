/*
 * Keeps one lazily created SphyAPIService proxy behind a singleton. httpPost() builds it from
 * RetrofitUtils.getRetrofit() on first use and then reuses it. resetAPIService() drops it, so the
 * next httpPost() builds a fresh one.
 */
package com.normevik.httplib.device.sphy;

import com.normevik.httplib.RetrofitUtils;

import retrofit2.Retrofit;

class SphyAPIServiceIm {
    private SphyAPIService mAPIService;
    private static SphyAPIServiceIm sInstance;

    public static SphyAPIServiceIm getInstance() {
        if (sInstance == null) {
            sInstance = new SphyAPIServiceIm();
        }
        return sInstance;
    }

    public SphyAPIService httpPost() {
        if (mAPIService == null) {
            synchronized (SphyAPIServiceIm.class) {
                // The second null check, made under the lock, stops two threads that both saw null
                // from each creating a proxy.
                if (mAPIService == null) {
                    Retrofit retrofit = RetrofitUtils.getRetrofit();
                    mAPIService = retrofit.create(SphyAPIService.class);
                }
            }
        }
        return mAPIService;
    }

    public void resetAPIService() {
        mAPIService = null;
    }
}
