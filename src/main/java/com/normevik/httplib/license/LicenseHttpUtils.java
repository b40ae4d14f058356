/*
 * Downloads the license key list and delivers it to a listener. Each call gets a Retrofit instance
 * for HttpConfig.LICENSE_URL from RetrofitUtils, creates a LicenseAPIService proxy and enqueues
 * the single GET, so the method returns before any result. Success requires both a 2xx status and
 * a non-null parsed body. Every other outcome, including network errors, is logged and reported
 * through onFailed with a null argument, so the listener never receives the cause.
 */
package com.normevik.httplib.license;

import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.RetrofitUtils;
import com.normevik.httplib.config.HttpConfig;
import com.normevik.httplib.utils.HttpLog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LicenseHttpUtils{

    /**
     * 所有获取的授权列表获取在服务器上的授权信息
     *
     * @param onHttpListener
     */
    public void getLicenseList(OnHttpListener<List<LicenseHttpBean>> onHttpListener) {
        // A proxy is created on every call and not cached.
        RetrofitUtils.getRetrofit(HttpConfig.LICENSE_URL)
                .create(LicenseAPIService.class)
                .getLicenseList()
                .enqueue(new Callback<List<LicenseHttpBean>>() {
                    @Override
                    public void onResponse(Call<List<LicenseHttpBean>> call, Response<List<LicenseHttpBean>> response) {
                        // With a null listener the response is simply dropped and nothing is
                        // logged.
                        if (onHttpListener != null) {
                            // Both checks matter: a 2xx reply can still have a null body, and a
                            // non-2xx reply has no parsed body.
                            if (response.body() != null && response.isSuccessful()) {
                                List<LicenseHttpBean> bean = response.body();
                                onHttpListener.onSuccess(bean);
                            } else {
                                // Only the HTTP status code is logged; for example a 404 logs
                                // onFailed:404 and the listener gets null.
                                HttpLog.e("onFailed:" + response.code());
                                onHttpListener.onFailed(null);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<List<LicenseHttpBean>> call, Throwable t) {
                        // Logged before the listener check, so transport errors are recorded even
                        // with no listener.
                        HttpLog.e("onFailed:" + t.toString());
                        if (onHttpListener != null) {
                            onHttpListener.onFailed(null);
                        }
                    }
                });
    }
}
