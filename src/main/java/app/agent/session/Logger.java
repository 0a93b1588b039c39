package app.agent.session;

import app.command.LogSink;

/**
 * Adds a tag and level prefix to messages, then hands them to a replaceable sink.
 */
public class Logger implements LogSink {

    public LogSink delegate = NONE;

    public void logError(String tag, String msg) {
        String message = "[" + tag + "] E " + msg;
        // Errors use priority 3 and info uses priority 1.
        onLog(3, message);
    }

    public void logInfo(String tag, String msg) {
        String message = "[" + tag + "] I " + msg;
        onLog(1, message);
    }

    @Override
    public void onLog(int priority, String message) {
        delegate.onLog(priority, message);
    }
}
