/*
 * Immutable row for the record list. createTime identifies the session for delete and in-progress
 * checks. temp and time are already formatted strings, and color is a colour int applied to the
 * text and the colour bar.
 */
package com.eldanex.modulethermometer.bean;

/**
 * 记录列表的一项
 */
public class NewRecordBean {
    private long createTime;
    private String temp;
    private String time;
    private int color;

    public NewRecordBean(long createTime, String temp, String time, int color) {
        this.createTime = createTime;
        this.temp = temp;
        this.time = time;
        this.color = color;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getTemp() {
        return temp;
    }

    public String getTime() {
        return time;
    }

    public int getColor() {
        return color;
    }
}
