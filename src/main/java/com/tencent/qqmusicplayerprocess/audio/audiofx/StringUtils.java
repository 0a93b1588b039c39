/*
 * Null-tolerant string helpers: join methods for object, float, int and Long lists, a
 * case-insensitive prefix test and a trim that never returns null. The join methods all work the
 * same way: a null input gives an empty string, and the separator goes only between elements. For
 * example, joinInts(",", {1, 2, 3}) gives "1,2,3".
 */
package com.tencent.qqmusicplayerprocess.audio.audiofx;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class StringUtils {

    /**
     * Elements are appended through StringBuffer.append(Object), so a null element becomes "null";
     * an empty list gives "".
     */
    public static String joinObjects(@NonNull String separator, @Nullable List list) {
        if (list == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            // The last element gets no separator after it.
            if (i == list.size() - 1) {
                stringBuffer.append(list.get(i));
            } else {
                stringBuffer.append(list.get(i));
                stringBuffer.append(separator);
            }
        }
        return new String(stringBuffer);
    }

    public static String joinFloats(@NonNull String separator, @Nullable float[] list) {
        if (list == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < list.length; i++) {
            if (i == list.length - 1) {
                stringBuffer.append(list[i]);
            } else {
                stringBuffer.append(list[i]);
                stringBuffer.append(separator);
            }
        }
        return new String(stringBuffer);
    }

    public static String joinInts(@NonNull String separator, @Nullable int[] list) {
        if (list == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < list.length; i++) {
            if (i == list.length - 1) {
                stringBuffer.append(list[i]);
            } else {
                stringBuffer.append(list[i]);
                stringBuffer.append(separator);
            }
        }
        return new String(stringBuffer);
    }

    /**
     * Boxed Long values, so a null element is written as "null".
     */
    public static String joinLongs(@NonNull String separator, @Nullable Long[] list) {
        if (list == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < list.length; i++) {
            if (i == list.length - 1) {
                stringBuffer.append(list[i]);
            } else {
                stringBuffer.append(list[i]);
                stringBuffer.append(separator);
            }
        }
        return new String(stringBuffer);
    }

    /**
     * The same reference, including both null, is true; only one null is false. A prefix longer
     * than str makes regionMatches return false.
     */
    public static boolean startsWithIgnoreCase(String str, String prefix) {
        if (str == prefix) return true;
        if (str == null || prefix == null) return false;
        return str.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    @NonNull
    public static String trimToEmpty(@Nullable String str) {
        // Null or empty gives ""; whitespace-only input such as "  " also becomes "" after trim.
        return TextUtils.isEmpty(str) ? "" : str.trim();
    }


    /**
     * Private constructor so the class is used only through its static methods.
     */
    private StringUtils() {
    }
}
