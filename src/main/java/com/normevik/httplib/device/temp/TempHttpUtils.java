/*
 * Builds request bodies for the temperature endpoints and sends them. Each list-based method fills
 * a map whose keys are the JSON field names the server reads, gets the shared proxy from
 * TempAPIServiceIm, and hands the resulting Call, the expected response class and the caller's
 * listener to the inherited post method. Single-item overloads wrap their argument in a
 * one-element list and delegate to the list version, so each endpoint is sent from one place.
 */
package com.normevik.httplib.device.temp;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.device.temp.bean.AddTempBean;
import com.normevik.httplib.device.temp.bean.DeleteTempBean;
import com.normevik.httplib.device.temp.bean.HttpUploadTempBean;
import com.normevik.httplib.device.temp.bean.ListTempBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class TempHttpUtils extends BaseHttpUtils {


    /**
     * 上传温度数据到服务器(多个)
     * @param tempBeans
     */
    public void postAddTemp(List<HttpUploadTempBean> tempBeans, OnHttpListener<AddTempBean> httpListener) {
        Map<String, Object> params = new HashMap<>();
        // The whole list goes under one key; an empty or null list is sent as given, with no local
        // check.
        params.put("dataList", tempBeans);
        Call<AddTempBean> responseCall = TempAPIServiceIm.getInstance().httpPost().postAddTemp(params);
        post(httpListener, AddTempBean.class, responseCall);
    }

    /**
     * 上传温度数据到服务器
     * @param tempBean
     */
    public void postAddTemp(HttpUploadTempBean tempBean, OnHttpListener<AddTempBean> httpListener) {
        List<HttpUploadTempBean> list = new ArrayList<>();
        // Wraps one record as a one-element list because the upload endpoint only takes dataList.
        list.add(tempBean);
        postAddTemp(list, httpListener);
    }

    /**
     * 删除温度在服务器(多个)
     * @param idList(id列表)
     */
    public void postDeleteTemp(List<Long> idList, OnHttpListener<DeleteTempBean> httpListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("idList", idList);
        // Calls the endpoint whose path starts with a slash, so it resolves from the host root.
        Call<DeleteTempBean> responseCall = TempAPIServiceIm.getInstance().httpPost().postDeleteTemp(params);
        post(httpListener, DeleteTempBean.class, responseCall);
    }


    /**
     * 删除温度在服务器
     * @param id(id)
     */
    public void postDeleteTemp(long id, OnHttpListener<DeleteTempBean> httpListener) {
        // The primitive id is autoboxed to Long so it fits the List<Long> overload.
        ArrayList<Long> list = new ArrayList<>();
        list.add(id);
        postDeleteTemp(list, httpListener);
    }
    /**
     * 获取数据温度记录
     *
     * @param deviceIdList (设备Id列表,可以是多个)
     */
    public void getListTemp(List<String> deviceIdList, int pageNumber, int pageSize, OnHttpListener<ListTempBean> httpListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceIdList", deviceIdList);
        // Paging values pass through unchanged; no range check is done here.
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        Call<ListTempBean> responseCall = TempAPIServiceIm.getInstance().httpPost().getListTemp(params);
        post(httpListener, ListTempBean.class, responseCall);
    }



    /**
     * 获取数据温度记录
     *
     * @param deviceId(设备Id)
     */
    public void getListTemp(String deviceId, int pageNumber, int pageSize, OnHttpListener<ListTempBean> httpListener) {
        List<String> list = new ArrayList<>();
        list.add(deviceId);
        getListTemp(list, pageNumber, pageSize, httpListener);
    }


    /**
     * 获取数据温度记录
     *
     */
    public void getListTemp(int pageNumber, int pageSize, OnHttpListener<ListTempBean> httpListener) {
        // The cast picks the String overload, since a bare null would fit both String and
        // List<String> and fail to compile. The result is a one-element list holding null, not a
        // null list.
        getListTemp((String)null, pageNumber, pageSize, httpListener);
    }
}
