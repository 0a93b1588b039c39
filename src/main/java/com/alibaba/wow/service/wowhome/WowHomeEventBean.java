/*
 * Holds one event record: string identifiers, a title, a target page router ID, extra info and a
 * long timestamp, read and written through getters and setters that store values without
 * validation.
 */
package com.alibaba.wow.service.wowhome;

/**
 * 事件
 */
public class WowHomeEventBean {
    /**
     * The fields have package access, so classes in this package can read and write them directly
     * and skip the setters.
     */
    String businessID;
    String title;
    String eventID;
    String eventType;
    String targetPageRouterID;
    /**
     * extraInfo is kept as a plain string, so any structured content must be encoded and decoded
     * by the caller.
     */
    String extraInfo;
    /**
     * Until set, timestamp is 0 and every string field is null, so readers should allow for unset
     * values.
     */
    long timestamp;

    public String getBusinessID() {
        return businessID;
    }

    public String getEventID() {
        return eventID;
    }

    public String getEventType() {
        return eventType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getTargetPageRouterID() {
        return targetPageRouterID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setBusinessID(String businessID) {
        this.businessID = businessID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setTargetPageRouterID(String targetPageRouterID) {
        this.targetPageRouterID = targetPageRouterID;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
