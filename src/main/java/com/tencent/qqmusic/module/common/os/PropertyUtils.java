/*
 * Runs the getprop command for one key and answers the first line it prints, trimmed. A timeout,
 * any error or empty output gives the default instead.
 */
package com.tencent.qqmusic.module.common.os;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

/** Reads Android system properties through the getprop command, with a time limit. */
public final class PropertyUtils {
    private PropertyUtils() {
    }

    public static String getProperty(String key, String defaultValue, long timeoutMs) {
        Process process = null;
        try {
            process = new ProcessBuilder("getprop", key).redirectErrorStream(true).start();
            // The output is read only after the process ends. If the process runs past timeoutMs,
            // the default is returned and the finally block kills it.
            if (!process.waitFor(timeoutMs, TimeUnit.MILLISECONDS)) {
                return defaultValue;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line = reader.readLine();
                return line == null || line.trim().isEmpty() ? defaultValue : line.trim();
            }
        } catch (Throwable e) {
            return defaultValue;
        } finally {
            if (process != null) {
                // destroy runs on every path, so no getprop process is left running.
                process.destroy();
            }
        }
    }
}
