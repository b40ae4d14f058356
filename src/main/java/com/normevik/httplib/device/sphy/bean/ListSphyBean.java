/*
 * Response wrapper for listing sphy records: the base HTTP fields plus a list of HttpSphyBean in
 * data.
 */
package com.normevik.httplib.device.sphy.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class ListSphyBean extends BaseHttpBean{

    /**
     * Whatever list the response converter produced; it may be null when the body has no data.
     */
    private List<HttpSphyBean> data;

    public List<HttpSphyBean> getData() {
        return data;
    }

    public void setData(List<HttpSphyBean> data) {
        this.data = data;
    }

}
