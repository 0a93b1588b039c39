// Stand-in for the TLog SDK's page logger (com.taobao.tao.log.logger.PageLogger).
package com.taobao.tao.log.logger;

public class PageLogger extends BaseLogger<PageLogger> {
    public static PageLogger builder(int eventType, String pageId) {
        return new PageLogger().put("eventType", eventType).put("pageId", pageId);
    }

    public PageLogger setPageType(int pageType) {
        return put("pageType", pageType);
    }

    public PageLogger setPageUrl(String pageUrl) {
        return put("pageUrl", pageUrl);
    }

    public PageLogger setPageName(String pageName) {
        return put("pageName", pageName);
    }

    @Override
    protected String name() {
        return "Page";
    }
}
