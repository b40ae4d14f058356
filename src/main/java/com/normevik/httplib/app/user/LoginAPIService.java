/*
 * Declares the Retrofit account endpoints, each posting a map as the request body. Register, login
 * and token refresh answer with LoginBean, and logout and account deletion answer with
 * BaseHttpBean.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.bean.LoginBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Package-private, so it is used through LoginHttpUtils, which creates it from the shared
 * Retrofit.
 */
interface LoginAPIService {

    @POST("api/user/registerByEmail")
    Call<LoginBean> postRegisterForEmail(@Body Map<String, Object> params);

    @POST("api/user/loginByEmail")
    Call<LoginBean> postLoginForEmail(@Body Map<String, Object> params);

    @POST("api/user/refreshToken")
    Call<LoginBean> postRefreshToken(@Body Map<String, Object> params);

    @POST("api/user/logout")
    Call<BaseHttpBean> postLogout(@Body Map<String, Object> params);

    @POST("api/user/deleteAll")
    Call<BaseHttpBean> postDeleteAll(@Body Map<String, Object> params);
}
