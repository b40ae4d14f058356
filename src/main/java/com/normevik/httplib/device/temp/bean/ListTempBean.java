/*
 * Maps a paged reply whose data holds one page of HttpTempBean records with the total count, page
 * number and page size.
 */
package com.normevik.httplib.device.temp.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

/**
 * 分页的体温记录 (新的在前, pageNumber 从 1 开始)
 */
public class ListTempBean extends BaseHttpBean {

    private PageBean data;

    public PageBean getData() {
        return data;
    }

    public void setData(PageBean data) {
        this.data = data;
    }

    /**
     * With total 45 and pageSize 20, pages run from 1 to 3, since (45 + 20 - 1) / 20 = 3.
     */
    public static class PageBean {
        private List<HttpTempBean> list;
        private int total;
        private int pageNumber;
        private int pageSize;

        public List<HttpTempBean> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public int getPageSize() {
            return pageSize;
        }
    }
}
