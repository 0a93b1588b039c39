/*
 * Receives log messages with a level; NONE discards each one.
 */
package app.command;

public interface LogSink {

    LogSink NONE = new LogSink() {
        @Override
        public void onLog(int level, String message) {
            // 不做任何输出
        }
    };

    void onLog(int level, String message);

}
