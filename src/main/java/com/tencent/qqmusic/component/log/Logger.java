package com.tencent.qqmusic.component.log;

/**
 * 日志模块
 */
public class Logger {

    /**
     * 日志模块tag
     */
    private final String tag;

    /**
     * 日志模块代理
     */
    private LogProxy proxy = null;

    /**
     * 是否启用日志模块
     */
    private boolean enabled = true;

    /**
     * 创建日志模块对象
     *
     * @param tag 日志模块tag
     */
    public Logger(String tag) {
        // A null or empty tag falls back to "default", so prefixTag never produces a leading
        // "null@" or "@".
        if (tag == null || tag.length() == 0) {
            this.tag = "default";
        } else {
            this.tag = tag;
        }
    }

    /**
     * 转换堆栈对象为字符串
     *
     * @param tr 堆栈对象
     * @return 堆栈信息字符串
     */
    private String stackTraceToString(Throwable tr) {
        // Any failure while walking the trace yields a placeholder, so logging an error can never
        // throw from here.
        try {
            String result = "\n" + tr + "\n";
            for (StackTraceElement ste : tr.getStackTrace()) {
                result += ste.toString() + "\n";
            }
            return result;
        } catch (Exception ex) {
            return "<callStackException>";
        }
    }

    private String prefixTag(String subTag) {
        // For example, tag "player" with subTag "IAudioStream" gives "player@IAudioStream".
        return tag + "@" + subTag;
    }

    /**
     * 输出Debug日志
     *
     * @param tag 标识
     * @param msg 消息
     */
    public void debug(String tag, String msg) {
        // The enabled flag is checked first in every method. When disabled, nothing is built or
        // sent, whether a proxy is set or not.
        if (!enabled) {
            return;
        }
        if (proxy != null) {
            proxy.debug(prefixTag(tag), msg);
        } else {
            // Without a proxy, every level goes to standard output in the same "[tag]msg" form,
            // with no level marker.
            System.out.println("[" + prefixTag(tag) + "]" + msg);
        }
    }

    /**
     * 输出Debug日志
     *
     * @param tag    标识
     * @param format 格式化消息
     * @param args   参数
     */
    public void debugFormat(String tag, String format, Object... args) {
        if (!enabled) {
            return;
        }
        // Formatting happens only after the enabled check, so a disabled logger skips its cost. A
        // format that does not match args throws here.
        String msg = String.format(format, args);
        if (proxy != null) {
            proxy.debug(prefixTag(tag), msg);
        } else {
            System.out.println("[" + prefixTag(tag) + "]" + msg);
        }
    }

    /**
     * 输出Error日志
     *
     * @param tag 标识
     * @param msg 消息
     */
    public void error(String tag, String msg) {
        if (!enabled) {
            return;
        }
        if (proxy != null) {
            proxy.error(prefixTag(tag), msg);
        } else {
            System.out.println("[" + prefixTag(tag) + "]" + msg);
        }
    }

    /**
     * 输出Error日志，包含堆栈信息
     *
     * @param tag 标识
     * @param msg 消息
     * @param tr  堆栈信息
     */
    public void error(String tag, String msg, Throwable tr) {
        if (!enabled) {
            return;
        }
        if (proxy != null) {
            proxy.error(prefixTag(tag), msg, tr);
        } else {
            // The stack trace is appended to the message only on the standard-output path. A proxy
            // receives the Throwable itself.
            System.out.println("[" + prefixTag(tag) + "]" + msg + stackTraceToString(tr));
        }
    }

    /**
     * 输出Error日志，包含堆栈信息
     *
     * @param tag 标识
     * @param tr  堆栈信息
     */
    public void error(String tag, Throwable tr) {
        if (!enabled) {
            return;
        }
        if (proxy != null) {
            // The proxy has no message-less error call, so an empty message is passed.
            proxy.error(prefixTag(tag), "", tr);
        } else {
            System.out.println("[" + prefixTag(tag) + "]" + stackTraceToString(tr));
        }
    }

    /**
     * 输出Info日志
     *
     * @param tag 标识
     * @param msg 消息
     */
    public void info(String tag, String msg) {
        if (!enabled) {
            return;
        }
        if (proxy != null) {
            proxy.info(prefixTag(tag), msg);
        } else {
            System.out.println("[" + prefixTag(tag) + "]" + msg);
        }
    }

    /**
     * 输出Info日志
     *
     * @param tag    标识
     * @param format 格式化消息
     * @param args   消息参数
     */
    public void infoFormat(String tag, String format, Object... args) {
        if (!enabled) {
            return;
        }
        String msg = String.format(format, args);
        if (proxy != null) {
            proxy.info(prefixTag(tag), msg);
        } else {
            System.out.println("[" + prefixTag(tag) + "]" + msg);
        }
    }

    /**
     * 设置日志模块是否启用
     *
     * @param enabled 是否启用
     */
    public void setEnabled(boolean enabled) {
        // false silences every level, including error.
        this.enabled = enabled;
    }

    /**
     * 设置日志模块代理
     *
     * @param proxy 日志模块代理
     */
    public void setProxy(LogProxy proxy) {
        // Passing null sends output back to standard output.
        this.proxy = proxy;
    }

    /**
     * 日志模块代理接口
     */
    public interface LogProxy {
        void debug(String tag, String msg);

        void info(String tag, String msg);

        void error(String tag, String msg);

        void error(String tag, String msg, Throwable e);
    }
}
