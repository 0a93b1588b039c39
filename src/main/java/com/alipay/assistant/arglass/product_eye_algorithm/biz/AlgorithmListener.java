package com.alipay.assistant.arglass.product_eye_algorithm.biz;

import android.content.Context;

/** Host side of the eye algorithm: receives its log lines and hands it the application context. */
public interface AlgorithmListener {
    enum LogType { v, d, i, w, e }

    void log(LogType type, String tag, String msg);

    void log(LogType type, String tag, Throwable tr);

    Context getApplicationContext();
}
