/*
 * Declares the Retrofit endpoints for the account's devices, each posting a map body. Bind, unbind
 * and edit share the HttpMoveDeviceBean reply, and the list uses HttpDeviceListBean.
 */
package com.normevik.httplib.device;

import com.normevik.httplib.device.bean.HttpDeviceListBean;
import com.normevik.httplib.device.bean.HttpMoveDeviceBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

interface DeviceAPIService {

    @POST("api/device/bind")
    Call<HttpMoveDeviceBean> postBindDevice(@Body Map<String, Object> params);

    @POST("api/device/list")
    Call<HttpDeviceListBean> getDeviceList(@Body Map<String, Object> params);

    @POST("api/device/unbind")
    Call<HttpMoveDeviceBean> postUnbindDevice(@Body Map<String, Object> params);

    @POST("api/device/edit")
    Call<HttpMoveDeviceBean> postEditDevice(@Body Map<String, Object> params);
}
