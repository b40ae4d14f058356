/*
 * Maps a reply whose data object holds a list of HttpSphyBean records and an int total, beside the
 * fields inherited from BaseHttpBean.
 */
package com.normevik.httplib.device.sphy.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

/**
 * 待认领/更新的血压数据
 */
public class HttpSphyClaimBean extends BaseHttpBean {

    private ClaimBean data;

    public ClaimBean getData() {
        return data;
    }

    public void setData(ClaimBean data) {
        this.data = data;
    }

    /**
     * Has only getters and private fields, so its values can only be set reflectively.
     */
    public static class ClaimBean {
        private List<HttpSphyBean> list;
        private int total;

        public List<HttpSphyBean> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }
    }
}
