// Stand-in for the efs reporting SDK's LogSender (not served by any registry): the sender to the log server; with no server it answers not-connected.
package com.efs.sdk.base.core.sender;

import com.efs.sdk.base.core.model.LogRecord;
import com.efs.sdk.base.http.HttpResponse;

public class LogSender {
    public final Channel channel = new Channel();

    public static class Holder {
        private static final LogSender INSTANCE = new LogSender();

        public static LogSender getInstance() {
            return INSTANCE;
        }
    }

    public static class Channel {
        /** Leaves a not-sent response on the record: there is no log server. */
        public void send(LogRecord record) {
            HttpResponse response = new HttpResponse();
            response.succ = false;
            record.control.response = response;
        }
    }
}
