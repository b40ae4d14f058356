/*
 * Adds two boxed Long fields to every upload field, and both stay null until set.
 */
package com.normevik.httplib.device.temp.bean;

/**
 * 服务器上的一条体温记录: 上传的记录加上服务器的 id 和更新时间
 */
public class HttpTempBean extends HttpUploadTempBean {

    private Long id;//服务器记录id
    private Long updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
