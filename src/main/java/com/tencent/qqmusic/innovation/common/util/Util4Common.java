package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;
import android.net.Uri;

import com.tencent.config.ProcessUtil;

import java.util.Random;

public class Util4Common {
    private static final Random RANDOM = new Random();

    public static boolean isTextEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static String getNotNullString(String text) {
        return text == null ? "" : text;
    }

    /**
     * The name of the process that runs this code, or "" when it can't be read.
     */
    public static String getProcessName(Context context) {
        String name = ProcessUtil.getProcessName(context);
        return name == null ? "" : name;
    }

    /**
     * A random number in [min, max).
     */
    public static int randomInt(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + RANDOM.nextInt(max - min);
    }

    public static int N(int min, int max) {
        return randomInt(min, max);
    }

    public static String getHost(String url) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).getHost();
    }
}
