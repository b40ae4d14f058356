package com.normevik.httplib.device.sphy;

import com.normevik.httplib.RetrofitUtils;

import retrofit2.Retrofit;

class SphyAPIServiceIm {
    private SphyAPIService mAPIService;
    private static SphyAPIServiceIm mDeviceHttpUtils;

    public static SphyAPIServiceIm getInstance() {
        if (mDeviceHttpUtils == null) {
            mDeviceHttpUtils = new SphyAPIServiceIm();
        }
        return mDeviceHttpUtils;
    }

    public SphyAPIService httpPost() {
        if (mAPIService == null) {
            synchronized (SphyAPIServiceIm.class) {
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
