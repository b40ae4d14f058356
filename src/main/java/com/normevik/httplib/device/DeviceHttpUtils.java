/*
 * Turns device operations into request-body maps. Each prepared Retrofit call, its reply class and
 * the caller's listener go straight to the inherited post helper, with no local state changed on
 * reply.
 */
package com.normevik.httplib.device;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.RetrofitUtils;
import com.normevik.httplib.device.bean.HttpDeviceListBean;
import com.normevik.httplib.device.bean.HttpMoveDeviceBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前账号的设备: 绑定, 列表, 改名, 解绑
 */
public class DeviceHttpUtils extends BaseHttpUtils {

    /**
     * One service proxy per instance, created from the shared Retrofit.
     */
    private final DeviceAPIService mAPIService = RetrofitUtils.getRetrofit().create(DeviceAPIService.class);

    /**
     * 绑定设备, 返回服务器分配的 deviceId
     *
     * @param typeId 设备类型
     * @param cid    广播里的 cid, vid, pid
     */
    public void postBindDevice(String mac, String deviceName, String typeId, int cid, int vid, int pid, OnHttpListener<HttpMoveDeviceBean> listener) {
        // cid, vid and pid are autoboxed to Integer in the map, so they go into the body as
        // numbers while mac, deviceName and typeId stay strings.
        Map<String, Object> params = new HashMap<>();
        params.put("mac", mac);
        params.put("deviceName", deviceName);
        params.put("typeId", typeId);
        params.put("cid", cid);
        params.put("vid", vid);
        params.put("pid", pid);
        post(listener, HttpMoveDeviceBean.class, mAPIService.postBindDevice(params));
    }

    public void getDeviceList(OnHttpListener<HttpDeviceListBean> listener) {
        // No account or filter goes in the body; the list is requested with an empty map.
        post(listener, HttpDeviceListBean.class, mAPIService.getDeviceList(new HashMap<>()));
    }

    public void postUnbindDevice(String deviceId, OnHttpListener<HttpMoveDeviceBean> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        post(listener, HttpMoveDeviceBean.class, mAPIService.postUnbindDevice(params));
    }

    /**
     * Every field is put even when null, so an edit that only renames still puts an iconUrl entry
     * with a null value.
     */
    public void postEditDevice(String deviceId, String deviceName, String iconUrl, OnHttpListener<HttpMoveDeviceBean> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceName", deviceName);
        params.put("iconUrl", iconUrl);
        post(listener, HttpMoveDeviceBean.class, mAPIService.postEditDevice(params));
    }
}
