// Stand-in for the TLog SDK's event logger (com.taobao.tao.log.logger.EventLogger).
package com.taobao.tao.log.logger;

public class EventLogger extends BaseLogger<EventLogger> {
    public static EventLogger builder(int eventType) {
        return new EventLogger().put("eventType", eventType);
    }

    @Override
    protected String name() {
        return "Event";
    }
}
