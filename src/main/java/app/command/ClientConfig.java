/*
 * Holds the settings a command client is built with, copied once from a Builder through its static
 * getters.
 */
package app.command;

public class ClientConfig {

    public String url;                      // 请求地址
    public long timeoutSeconds;             // 命令超时时间（秒）
    public LogSink logger;                  // 日志接收器
    public NavigationParams paramsProvider; // 导航参数提供者（位置/POI/用户ID等）
    public CommandResultListener listener;  // 命令执行结果回调监听器

    public ClientConfig(Builder b) {
        // isDebug always returns false and its result is not stored, so this call has no effect.
        Builder.isDebug(b);
        this.url = Builder.getUrl(b);
        // getTimeoutSeconds ignores the builder and returns 10, so every config gets 10.
        this.timeoutSeconds = Builder.getTimeoutSeconds(b);
        // These values are copied as given, so a null left on the builder stays null here instead
        // of becoming a default such as LogSink.NONE.
        this.paramsProvider = Builder.getParamsProvider(b);
        this.listener = Builder.getListener(b);
        this.logger = Builder.getLogger(b);
    }

    public static class Builder {
        public String url;
        public NavigationParams paramsProvider;
        public CommandResultListener listener;
        public LogSink logger;

        public static boolean isDebug(Builder builder) {
            return false;
        }

        public static String getUrl(Builder builder) {
            return builder.url;
        }

        public static long getTimeoutSeconds(Builder builder) {
            return 10L;
        }

        public static NavigationParams getParamsProvider(Builder builder) {
            return builder.paramsProvider;
        }

        public static CommandResultListener getListener(Builder builder) {
            return builder.listener;
        }

        public static LogSink getLogger(Builder builder) {
            return builder.logger;
        }
    }

}
