package com.normevik.httplib.device.temp;

import com.normevik.httplib.RetrofitUtils;

import retrofit2.Retrofit;

public class TempAPIServiceIm {

    private static TempAPIServiceIm mDeviceHttpUtils;

    public static TempAPIServiceIm getInstance() {
        if (mDeviceHttpUtils == null) {
            mDeviceHttpUtils = new TempAPIServiceIm();
        }
        return mDeviceHttpUtils;
    }

    private TempAPIService mAPIService;

    public TempAPIService httpPost() {
        if (mAPIService == null) {
            synchronized (TempAPIServiceIm.class) {
                if (mAPIService == null) {
                    Retrofit retrofit = RetrofitUtils.getRetrofit();
                    mAPIService = retrofit.create(TempAPIService.class);
                }
            }
        }
        return mAPIService;
    }

    public void resetAPIService() {
        mAPIService = null;
    }
}
