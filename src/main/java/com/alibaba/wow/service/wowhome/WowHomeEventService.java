/*
 * Declares three lifecycle notifications for an event, start, intermediate update and finish, each
 * passing the event as a JSONObject.
 */
package com.alibaba.wow.service.wowhome;

import org.json.JSONObject;

public interface WowHomeEventService {

    /**
     * 开始时调用
     */
    public void eventDidHappened(JSONObject event);

    /**
     * 中间更新时调用
     */
    public void eventDidUpdated(JSONObject event);

    /**
     * 结束时调用
     */
    public void eventDidFinished(JSONObject event);
}
