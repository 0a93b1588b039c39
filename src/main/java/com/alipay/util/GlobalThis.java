package com.alipay.util;

import android.content.Context;

/** The application context the pay SDK was started with (set by its entry points). */
public class GlobalThis {
    public static volatile Context context;
}
