/*
 * Response wrapper for adding a sphy record: the base HTTP fields plus one HttpSphyBean in data.
 */
package com.normevik.httplib.device.sphy.bean;

import com.normevik.httplib.BaseHttpBean;

public class AddSphyBean extends BaseHttpBean{

    private HttpSphyBean data;

    public HttpSphyBean getData() {
        return data;
    }

    public void setData(HttpSphyBean data) {
        this.data = data;
    }

}
