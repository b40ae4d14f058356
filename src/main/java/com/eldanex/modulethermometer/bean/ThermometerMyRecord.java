/*
 * Mutable holder for one measurement session keyed by createTime. It carries a session unit and
 * decimal count, plus lists of point timestamps, temperatures and units. The getters return the
 * lists themselves, so callers can add to them directly; the setters replace them. getMinDate and
 * getMaxDate derive the session's time span from the timestamps.
 */
package com.eldanex.modulethermometer.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * 一次监测的记录(同一createTime的温度点)
 */
public class ThermometerMyRecord {
    private long createTime;
    private int unit;
    private int decimal;
    private ArrayList<Long> times = new ArrayList<>();
    private ArrayList<Float> temps = new ArrayList<>();
    private ArrayList<Integer> units = new ArrayList<>();

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getDecimal() {
        return decimal;
    }

    public void setDecimal(int decimal) {
        this.decimal = decimal;
    }

    public ArrayList<Long> getTimes() {
        return times;
    }

    public void setTimes(ArrayList<Long> times) {
        this.times = times;
    }

    public ArrayList<Float> getTemps() {
        return temps;
    }

    public void setTemps(ArrayList<Float> temps) {
        this.temps = temps;
    }

    public ArrayList<Integer> getUnits() {
        return units;
    }

    public void setUnits(ArrayList<Integer> units) {
        this.units = units;
    }

    /**
     * 最早的记录时间
     */
    public Date getMinDate() {
        // With no points both dates fall back to createTime. Otherwise this takes the smallest
        // timestamp, e.g. times [500, 200, 900] give Date(200).
        return new Date(times.isEmpty() ? createTime : Collections.min(times));
    }

    /**
     * 最晚的记录时间
     */
    public Date getMaxDate() {
        // Same fallback; e.g. [500, 200, 900] give Date(900).
        return new Date(times.isEmpty() ? createTime : Collections.max(times));
    }
}
