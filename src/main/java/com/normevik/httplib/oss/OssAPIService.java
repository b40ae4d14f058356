/*
 * Retrofit interface for the server-side file upload: a multipart POST with token and user id as
 * query parameters, returning the raw body.
 */
package com.normevik.httplib.oss;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

interface OssAPIService {
    @Multipart
    @POST("api/aliOSS/uploadFile")
    Call<ResponseBody> postUploadFile(@Query("token") String token, @Query("appUserId") long appUserId, @Part MultipartBody.Part file);
}
