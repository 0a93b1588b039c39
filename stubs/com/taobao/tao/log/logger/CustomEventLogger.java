// Stand-in for the TLog SDK's custom event logger (com.taobao.tao.log.logger.CustomEventLogger).
package com.taobao.tao.log.logger;

public class CustomEventLogger extends BaseLogger<CustomEventLogger> {
    public static CustomEventLogger builder(String biz, String event) {
        return new CustomEventLogger().put("biz", biz).put("event", event);
    }

    @Override
    protected String name() {
        return "CustomEvent";
    }
}
