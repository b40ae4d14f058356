/*
 * Retrofit interface for the body temperature endpoints. All three are POSTs that take a JSON map
 * body built by TempHttpUtils, including the history query despite its get prefix.
 */
package com.normevik.httplib.device.temp;

import com.normevik.httplib.device.temp.bean.AddTempBean;
import com.normevik.httplib.device.temp.bean.DeleteTempBean;
import com.normevik.httplib.device.temp.bean.ListTempBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TempAPIService {

    @POST("admin/bodyTemperature/adminbodytemperature/uploadRecord")
    Call<AddTempBean> postAddTemp(@Body Map<String, Object> params);

    /**
     * The leading slash makes Retrofit resolve this path from the host root rather than under the
     * base URL's path, unlike the other two.
     */
    @POST("/admin/bodyTemperature/adminbodytemperature/removeRecord")
    Call<DeleteTempBean> postDeleteTemp(@Body Map<String, Object> params);

    @POST("admin/bodyTemperature/adminbodytemperature/historyRecord")
    Call<ListTempBean> getListTemp(@Body Map<String, Object> params);

}
