package com.alibaba.wow.oneservice.protocol.ut;

import com.alibaba.wow.oneservice.protocol.OneServiceProtocol;

import java.util.Map;

/**
 * Tracking calls. The bind and alias methods take the page object itself, while setPageName takes
 * only a name.
 */
public interface WowUTServiceProtocol extends OneServiceProtocol {

    void setUserObject(Object user);

    void trackCustomEvent(String eventId, int eventType, String eventName, String groupId, String userId, Map<String, Object> properties, String customKey);

    void trackEvent(String eventId, String arg1, int arg2, Map<String, Object> attributes, String production);

    void trackPageEvent(String eventId, String eventName, Map<String, Object> properties, String customData);

    void updatePage();

    void trackPage(String pageId);

    void setGlobalProperties(Map<String, Object> properties);

    void bindPageProperties(Object page, Map<String, Object> properties);

    void setPageName(String pageName);

    void bindPageName(Object page, String pageName);

    void setPageAlias(Object page, String pageAlias);
}
