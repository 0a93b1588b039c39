/*
 * Kinds of live-talk event passed to GmaRTPCallback.onEvent, each with a lowercase label returned
 * by getEventType.
 */
package com.alibaba.wow.commonservice.gma;

public enum GmaRTPEventType {

    STATE("state"),         // 状态相关事件

    MEDIA("media"),          // media数据相关事件

    REPORT("report");          //  report数据

    private String eventType;

    GmaRTPEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }
}
