/*
 * Immutable pair of a millisecond timestamp and the user's event text, as appended by the event
 * record screen and shown by its adapter.
 */
package com.eldanex.modulethermometer.bean;

/**
 * 事件记录(SPThermometer中以Gson保存)
 */
public class EventBean {
    private long time;
    private String event;

    public EventBean(long time, String event) {
        this.time = time;
        this.event = event;
    }

    public long getTime() {
        return time;
    }

    public String getEvent() {
        return event;
    }
}
