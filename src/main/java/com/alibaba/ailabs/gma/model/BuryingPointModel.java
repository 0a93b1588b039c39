/*
 * Mutable holder for one event record: an event type, page name, arg1 value, string property map,
 * spm string and a separate type code. Each is set and read through plain accessors with no
 * checks. @Keep stops shrinking tools from renaming or stripping the class.
 */
package com.alibaba.ailabs.gma.model;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class BuryingPointModel {
    private int eventType;
    private String pageName;
    private String arg1;
    private Map<String, String> props;
    /**
     * Defaults to -1 until setType is called, whereas eventType defaults to 0.
     */
    private int type = -1;
    private String spm;


    public String getArg1() {
        return arg1;
    }

    public int getEventType() {
        return eventType;
    }

    public String getPageName() {
        return pageName;
    }

    public Map<String, String> getProps() {
        return props;
    }

    public String getSpm() {
        return spm;
    }


    public int getType() {
        return type;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }


    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }

    public void setType(int type) {
        this.type = type;
    }


}
