package com.tencent.qqmusic.mediaplayer;

/** Where the media player's log lines go; set with {@link AudioPlayerConfigure#setLog}. */
public interface ILog {
    void e(String tag, String msg);

    void e(String tag, Throwable throwable);

    void e(String tag, String msg, Throwable throwable);

    void e(String tag, String format, Object... args);

    void warnWithThrowable(String tag, String msg, Throwable throwable);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);
}
