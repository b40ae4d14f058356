/*
 * Carries one temperature record as plain properties. Every numeric field except unit is boxed, so
 * an unset value stays null rather than zero.
 */
package com.normevik.httplib.device.temp.bean;

/**
 * 上传的一条体温记录
 */
public class HttpUploadTempBean {

    private String deviceId;//设备id
    /**
     * The raw value and scale together give the reading: tempC 365 with scale 1 is 365 / 10^1 =
     * 36.5 ℃.
     */
    private Integer tempC;//摄氏温度(原始值, 除以10^scale)
    private Integer tempF;//华氏温度(原始值)
    /**
     * Primitive, so an unset unit reads as 0, which is the Celsius code, never null.
     */
    private int unit;//0:℃ 1:℉
    private Integer scale;//小数位
    private Long recordTime;//测量时间(ms)
    private Long createTime;//记录创建时间(ms)
    private Integer source;
    private String remark;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns null when never set, and unboxing that to int throws NullPointerException.
     */
    public Integer getTempC() {
        return tempC;
    }

    public void setTempC(Integer tempC) {
        this.tempC = tempC;
    }

    public Integer getTempF() {
        return tempF;
    }

    public void setTempF(Integer tempF) {
        this.tempF = tempF;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public Integer getScale() {
        return scale;
    }

    public void setScale(Integer scale) {
        this.scale = scale;
    }

    public Long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(Long recordTime) {
        this.recordTime = recordTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
