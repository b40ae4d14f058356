/*
 * Holds one blood pressure record as exchanged with the server. It carries the app user, sub-user
 * and device ids, the readings, and context such as unit, medication and mood, plus create and
 * upload times. Every field has a plain getter and setter, and toString prints most of them for
 * logging.
 */
package com.normevik.httplib.device.sphy.bean;

public class HttpSphyBean {

    private long createTime;
    /**
     * As a primitive long this field cannot hold null, so a record built locally without a setBpId
     * call keeps the default 0.
     */
    private long bpId;//血压数据编号id：如果是从服务器获取的记录，一定要有值；如果是本地手机的记录，没有值为空。
    private long appUserId;//app用户id
    private long deviceId;//设备id
    private long subUserId;//用户id
    private int pul;//脉率
    /**
     * Systolic and diastolic values are held as text rather than numbers, so callers must parse
     * them before comparing or averaging.
     */
    private String sys;//高压收缩压
    private String dia;//低压收舒张压
    private int point;//血压点
    private int unit;//血压单位(1,mmHg;2:KPa;)
    private int medicine;//是否服药(0:未服药;1:对应描述)
    private int feel;//心情(0: 好 1:一般 2:差)
    private int confirmStatus;
    /**
     * Declared as Object, so the getter promises no particular type; callers must check what it
     * holds before using it as a time.
     */
    private Object uploadTime;

    public int getConfirmStatus() {
        return confirmStatus;
    }

    public void setConfirmStatus(int confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getBpId() {
        return bpId;
    }

    public void setBpId(long bpId) {
        this.bpId = bpId;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(long subUserId) {
        this.subUserId = subUserId;
    }

    public int getPul() {
        return pul;
    }

    public void setPul(int pul) {
        this.pul = pul;
    }

    public String getSys() {
        return sys;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getMedicine() {
        return medicine;
    }

    public void setMedicine(int medicine) {
        this.medicine = medicine;
    }

    public int getFeel() {
        return feel;
    }

    public void setFeel(int feel) {
        this.feel = feel;
    }

    public Object getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Object uploadTime) {
        this.uploadTime = uploadTime;
    }

    @Override
    public String toString() {
        // Builds a one-line dump for logs. point and confirmStatus are left out, and only unit is
        // wrapped in single quotes, so a unit of 1 prints as unit='1'.
        return "HttpSphyBean{" +
                "createTime=" + createTime +
                ", bpId=" + bpId +
                ", appUserId=" + appUserId +
                ", deviceId=" + deviceId +
                ", subUserId=" + subUserId +
                ", pul=" + pul +
                ", sys=" + sys +
                ", dia=" + dia +
                ", unit='" + unit + '\'' +
                ", medicine=" + medicine +
                ", feel=" + feel +
                ", uploadTime=" + uploadTime +
                '}';
    }
}
