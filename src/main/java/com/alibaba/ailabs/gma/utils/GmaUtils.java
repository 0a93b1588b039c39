/*
 * Static helpers shared by the GMA pages. The alarm helpers all build one PendingIntent aimed at
 * ScanAlarmReceiver, so each schedule call replaces the pending re-scan alarm and each cancel
 * removes it. The page and scan events map onto either schedule or cancel. The other helpers
 * debounce clicks through one shared timestamp, write strings to the private JsonCache
 * preferences, normalise MAC text, convert dp to pixels and style TextViews with coloured or
 * clickable ranges. The alarm helpers take their Context from WowApp.getApplication().
 */
package com.alibaba.ailabs.gma.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;

/**
 * Helpers of the GMA pages: the re-scan alarm (ScanAlarmReceiver), clickable spans, sizes, MAC
 * formatting and the "JsonCache" preferences that other modules read (e.g. gma_device_pid).
 */
public class GmaUtils {
    private static final String TAG = "GMA.GmaUtils";
    private static final String CACHE_FILE_NAME = "JsonCache";
    /**
     * Given as a class-name string and resolved in the app's own package. It must match the
     * receiver's full class name.
     */
    private static final String SCAN_ALARM_RECEIVER = "com.alibaba.ailabs.gma.scan.ScanAlarmReceiver";
    /**
     * The same request code and target on every call make all the alarm helpers address one
     * PendingIntent.
     */
    private static final int ALARM_REQUEST_CODE = 0x6d61;
    /** Period of the background re-scan after a scan stops. */
    private static final long RESCAN_INTERVAL_MS = 60 * 1000L;
    private static final long FAST_CLICK_INTERVAL_MS = 500L;
    /**
     * Shared by every caller of isFastClick, so a click on one view can make a click on another
     * view count as fast.
     */
    private static long lastClickTime = 0;

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Example: calls at t=1000, 1300 and 1700 ms return false, true and true. The stamp moves
        // on every call, even a rejected one, so a steady run of taps under 500 ms apart stays
        // blocked.
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }

    private static PendingIntent alarmIntent(boolean isLowPower) {
        Context context = WowApp.getApplication();
        Intent intent = new Intent().setClassName(context, SCAN_ALARM_RECEIVER);
        intent.putExtra("isLowPower", isLowPower);
        // FLAG_UPDATE_CURRENT rewrites the isLowPower extra on the existing PendingIntent. Android
        // 12 and later require a mutability flag, and FLAG_IMMUTABLE supplies it.
        return PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Arms the re-scan alarm at the given wall-clock time (replacing a pending one).
     */
    public static void scheduleExactAlarm(long triggerAtMillis, boolean isLowPower) {
        AlarmManager alarmManager = (AlarmManager) WowApp.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Returns without arming when the service is unavailable, and no error reaches the caller.
        if (alarmManager == null) {
            return;
        }
        PendingIntent pendingIntent = alarmIntent(isLowPower);
        // From Android 12, exact alarms need permission. Without it the alarm is set inexactly,
        // and the system may deliver it later than triggerAtMillis. RTC_WAKEUP reads the time as
        // wall-clock milliseconds and wakes the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
        LogUtils.d(TAG, "scheduleExactAlarm at " + triggerAtMillis + ", isLowPower:" + isLowPower);
    }

    public static void cancelExactAlarm() {
        AlarmManager alarmManager = (AlarmManager) WowApp.getApplication().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Extras take no part in PendingIntent matching, so this cancels the pending alarm
            // whatever isLowPower value it was armed with.
            alarmManager.cancel(alarmIntent(false));
        }
        LogUtils.d(TAG, "cancelExactAlarm");
    }

    public static void cancelScheduleAlarm() {
        cancelExactAlarm();
    }

    /** Scanning pauses until the given time, then the alarm scans again. */
    public static void setScanPauseTime(long resumeAtMillis, boolean isLowPower) {
        scheduleExactAlarm(resumeAtMillis, isLowPower);
    }

    /** A guide page was left: scanning resumes at the given time. */
    public static void updatePageLeaveTime(long leaveAtMillis, boolean isLowPower) {
        // The alarm fires at exactly the given time. No interval is added here, unlike
        // onScanStopped.
        scheduleExactAlarm(leaveAtMillis, isLowPower);
    }

    /** A guide page is shown: no background scan meanwhile. */
    public static void onPageResumed() {
        cancelExactAlarm();
    }

    /** After a scan stops, the next one is armed one period later. */
    public static void onScanStopped() {
        // Example: a scan that stops at t ms arms the alarm for t + 60000 with isLowPower false,
        // replacing any alarm a page call had set.
        scheduleExactAlarm(System.currentTimeMillis() + RESCAN_INTERVAL_MS, false);
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
        // apply() writes in the background and returns no result. Passing a null value removes the
        // key from the preferences.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Upper-case MAC with colons, e.g. "aabbccddeeff" or "aa-bb-cc-dd-ee-ff" -> "AA:BB:CC:DD:EE:FF".
     */
    public static String formatMac(String mac) {
        if (mac == null) {
            return null;
        }
        // Every non-hex character is dropped, so colons, dashes and spaces all work as separators.
        String hex = mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
        if (hex.length() != 12) {
            // Input that does not leave exactly 12 hex digits is returned upper-cased but
            // otherwise as given. For example, "ab:cd" gives "AB:CD".
            return mac.toUpperCase();
        }
        StringBuilder sb = new StringBuilder();
        // Takes the digits two at a time and puts a colon before every pair except the first.
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. For example, 1
        // dp at density 2.75 gives 3.25, which becomes 3 px. dpToPx below keeps the fraction
        // instead.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getNavigationBarHeight(Context context) {
        // Looks up the system dimension by name and returns 0 when the platform does not define
        // it. It reads the resource value whether or not a bar is shown.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a focused view for its window token. With nothing focused, the keyboard is left as
        // it is.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** light = dark icons on a light status bar. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        // Reads the current flags first, so only the light-status-bar bit changes and the other
        // flags stay.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Shows text in the view with [start, end) in the given colour and clickable (no underline).
     */
    public static void setClickableSpan(Context context, String text, TextView textView, int start, int end,
                                        String color, Runnable onClick) {
        // Delegates to setSpannableText, so the range is clickable only when onClick is non-null.
        setSpannableText(context, text, textView, start, end, color, onClick);
    }

    /**
     * Shows text in the view with [start, end) in the given colour; clickable when onClick is set.
     */
    public static void setSpannableText(Context context, String text, TextView textView, int start, int end,
                                        String color, Runnable onClick) {
        if (text == null || textView == null) {
            return;
        }
        // Clamps the range into the text and keeps end at or after start. For example, with length
        // 10, start -2 and end 15 give 0..10, and start 8 with end 3 gives an empty 8..8 range.
        int s = Math.max(0, Math.min(start, text.length()));
        int e = Math.max(s, Math.min(end, text.length()));
        SpannableString spannable = new SpannableString(text);
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse,
        // and it does so before the view is touched.
        final int colorInt = Color.parseColor(color);
        if (onClick != null) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    onClick.run();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Replaces the default link styling, so the range keeps the given colour
                    // instead of the theme's link colour and has no underline.
                    ds.setColor(colorInt);
                    ds.setUnderlineText(false);
                }
            }, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan. The
            // transparent highlight hides the tap background.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        } else {
            spannable.setSpan(new ForegroundColorSpan(colorInt), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }
}
