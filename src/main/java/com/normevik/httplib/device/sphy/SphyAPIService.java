/*
 * Declares the Retrofit endpoints under api/BP/ that SphyHttpUtils calls: add, delete, deleteAll,
 * list, paged fetch and update. Each method takes one parameter map as @QueryMap, so every entry,
 * token included, travels in the URL query string even for POST. Replies are converted into the
 * bean types.
 */
package com.normevik.httplib.device.sphy;

import com.normevik.httplib.device.sphy.bean.AddSphyBean;
import com.normevik.httplib.device.sphy.bean.DeleteSphyBean;
import com.normevik.httplib.device.sphy.bean.HttpSphyClaimBean;
import com.normevik.httplib.device.sphy.bean.ListSphyBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Package-private, and the shown code gets instances only from Retrofit.create in
 * SphyAPIServiceIm, which turns each annotated method into a Call.
 */
interface SphyAPIService {

    //    添加血压数据
    @POST("api/BP/add")
    Call<AddSphyBean> uploadSphyData(@QueryMap Map<String, Object> params);

    //    删除血压数据
    @POST("api/BP/delete")
    Call<DeleteSphyBean> deleteSphyData(@QueryMap Map<String, Object> params);

    //    删除子账号所属的血压数据
    @POST("api/BP/deleteAll")
    Call<DeleteSphyBean> deleteAllSphyData(@QueryMap Map<String, Object> params);

    //    获取血压数据
    @GET("api/BP/list")
    Call<ListSphyBean> getSphyListByUser(@QueryMap Map<String, Object> params);

    //    分页获取血压数据
    @POST("api/BP/getPage")
    Call<HttpSphyClaimBean> getSphyClaim(@QueryMap Map<String, Object> params);


    //    更新血压数据
    @POST("api/BP/update")
    Call<HttpSphyClaimBean> updateSphyClaim(@QueryMap Map<String, Object> params);
}
