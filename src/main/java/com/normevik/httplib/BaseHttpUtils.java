/*
 * Runs a Retrofit call asynchronously and reduces its outcome to onSuccess or onFailed on the
 * given listener.
 */
package com.normevik.httplib;

import com.google.gson.Gson;
import com.normevik.httplib.utils.HttpLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseHttpUtils {

    /**
     * 执行请求, 结果回调到主线程
     */
    protected <T> void post(final OnHttpListener<T> listener, final Class<T> clazz, Call<T> call) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                T body = response.body();
                // Only a 2xx response with a parsed body counts as success; the caller still has
                // to check the body's code.
                if (response.isSuccessful() && body != null) {
                    if (listener != null) {
                        listener.onSuccess(body);
                    }
                    return;
                }
                HttpLog.e("onResponse->error:" + response.code() + " " + call.request().url().encodedPath());
                // An HTTP error body is parsed into the same bean type so code and msg can be
                // read; with no body or bad JSON, onFailed gets null.
                T err = null;
                try {
                    if (response.errorBody() != null) {
                        err = new Gson().fromJson(response.errorBody().string(), clazz);
                    }
                } catch (Exception e) {
                    HttpLog.e("onResponse->errorBody:" + e);
                }
                if (listener != null) {
                    listener.onFailed(err);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Network errors and cancellations end here, and the listener gets null.
                HttpLog.e("onFailure->error:" + t);
                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }
}
