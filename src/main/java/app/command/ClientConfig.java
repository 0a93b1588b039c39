package app.command;

public class ClientConfig {

    public String identifier;               // 标识符
    public long timeoutSeconds;             // 命令超时时间（秒）
    public LogSink logger;                  // 日志接收器
    public NavigationParams paramsProvider; // 导航参数提供者（位置/POI/用户ID等）
    public CommandResultListener listener;  // 命令执行结果回调监听器

    /**
     * timeoutSeconds is always 10 because getTimeoutSeconds ignores the builder. isDebug always
     * returns false, and its result is not stored.
     */
    public ClientConfig(Builder2 b) {
        Builder2.isDebug(b);
        this.identifier = Builder2.getIdentifier(b);
        this.timeoutSeconds = Builder2.getTimeoutSeconds(b);
        this.paramsProvider = Builder2.getParamsProvider(b);
        this.listener = Builder2.getListener(b);
        this.logger = Builder2.getLogger(b);
    }

    /**
     * Unset builder fields stay null. ClientConfig does not substitute LogSink.NONE,
     * NavigationParams.DEFAULT or CommandResultListener.EMPTY.
     */
    public static class Builder2 {
        public String identifier;
        public NavigationParams paramsProvider;
        public CommandResultListener listener;
        public LogSink logger;

        public static boolean isDebug(Builder2 builder) {
            return false;
        }

        public static String getIdentifier(Builder2 builder) {
            return builder.identifier;
        }

        public static long getTimeoutSeconds(Builder2 builder) {
            return 10L;
        }

        public static NavigationParams getParamsProvider(Builder2 builder) {
            return builder.paramsProvider;
        }

        public static CommandResultListener getListener(Builder2 builder) {
            return builder.listener;
        }

        public static LogSink getLogger(Builder2 builder) {
            return builder.logger;
        }
    }

}
