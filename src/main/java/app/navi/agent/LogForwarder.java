/*
 * Passes each log level and message unchanged to the session's logger, and drops it while that
 * logger is null.
 */
package app.navi.agent;

import app.command.LogSink;

/**
 * 日志转发器
 * 
 * 用于将日志转发到 AgentClientDelegate 的日志管理器
 */
public class LogForwarder implements LogSink {
    public final AgentClientDelegate session;
    
    public LogForwarder(AgentClientDelegate session) {
        this.session = session;
    }
    
    @Override
    public void onLog(int level, String msg) {
        if (session.logger == null) {
            return;
        }
        session.logger.onLog(level, msg);
    }
}
