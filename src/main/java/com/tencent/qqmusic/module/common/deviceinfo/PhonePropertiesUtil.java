/*
 * Reads Android system properties by running getprop and keeping each answer in a static map, and
 * hands Android ID requests on to DeviceIdManager.
 */
package com.tencent.qqmusic.module.common.deviceinfo;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.file.FileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class PhonePropertiesUtil {

    private static HashMap<String, String> cache = new HashMap<String, String>();

    @NonNull
    public static String getAndroidId() {
        return DeviceIdManager.getAndroidId();
    }

    @Nullable
    public static String getSystemProperty(String propName) {
        try {
            // A cached entry, the empty string included, is returned without starting a process.
            if (!TextUtils.isEmpty(propName) && cache.containsKey(propName)) {
                return cache.get(propName);
            }
        } catch (Exception e) {
            // ignore
        }
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is kept; no output or an empty line is stored as the
            // empty string.
            line = input.readLine();
            if (TextUtils.isEmpty(line)) {
                line = "";
            }
            if (!TextUtils.isEmpty(propName)) {
                cache.put(propName, line);
            }
        } catch (IOException ex) {
            // On an I/O failure nothing is cached, so the next call runs the command again.
            return null;
        } finally {
            FileUtil.closeQuietly(input);
        }
        return line;
    }
}
