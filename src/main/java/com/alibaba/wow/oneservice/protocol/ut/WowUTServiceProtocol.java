/*
 * Declares the analytics tracking protocol: naming, aliasing and attaching properties to a page
 * object, tracking page and control events with property maps, and setting global properties.
 */
package com.alibaba.wow.oneservice.protocol.ut;

import com.alibaba.wow.oneservice.protocol.OneServiceProtocol;

import java.util.Map;

public interface WowUTServiceProtocol extends OneServiceProtocol {

    void setUserObject(Object page);

    /**
     * controlName comes last here but second in trackEvent, and both are Strings, so swapped
     * arguments still compile.
     */
    void trackCustomEvent(String pageName, int eventId, String eventContent, String eventLevel, String controlId, Map<String, Object> properties, String controlName);

    void trackEvent(String pageName, String controlName, int eventId, Map<String, Object> properties, String spm);

    void trackPageEvent(String pageName, String eventName, Map<String, Object> properties, String spm);

    void updatePage();

    void trackPage(String pageName);

    void setGlobalProperties(Map<String, Object> properties);

    void bindPageProperties(Object page, Map<String, Object> properties);

    void setPageName(String pageName);

    void bindPageName(Object page, String pageName);

    void setPageAlias(Object page, String pageAlias);
}
