/*
 * Response wrapper for a temperature upload: data holds a nested object whose list field carries
 * the HttpTempBean records.
 */
package com.normevik.httplib.device.temp.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class AddTempBean extends BaseHttpBean {

    private TempListBean data;

    public TempListBean getData() {
        return data;
    }

    public void setData(TempListBean data) {
        this.data = data;
    }

    /**
     * Mirrors a data object with a list field, so callers reach the records through
     * getData().getList().
     */
    public static class TempListBean{
        private List<HttpTempBean> list;

        public List<HttpTempBean> getList() {
            return list;
        }

        public void setList(List<HttpTempBean> list) {
            this.list = list;
        }
    }
}
