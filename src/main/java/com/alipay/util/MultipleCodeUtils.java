package com.alipay.util;

import android.graphics.Rect;
import android.text.TextUtils;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the codes seen during one scan (text to frame rect) and picks the one to pay with: the only code,
 * the largest one when several are seen and multi-code selection is off, or the one a finger points at.
 */
public class MultipleCodeUtils {
    private static final String TAG = "MultipleCodeUtils";
    /** Two finger positions closer than this (frame pixels) are the same spot. */
    private static final float SAME_POS_DISTANCE = 40f;

    private static final MultipleCodeUtils INSTANCE = new MultipleCodeUtils();

    private final Map<String, Rect> codeRectMap = new LinkedHashMap<>();
    private final Map<String, Rect> allCodeRectMap = new LinkedHashMap<>();
    private boolean inMultipeCodeProcess;

    /** A finger tip found in a frame, with the time it was seen. */
    public static class FingerPosition {
        public final float x;
        public final float y;
        public final long timestamp;

        public FingerPosition(float x, float y) {
            this.x = x;
            this.y = y;
            this.timestamp = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return "(" + x + "," + y + ")@" + timestamp;
        }
    }

    public static MultipleCodeUtils getInstance() {
        return INSTANCE;
    }

    public static boolean isSamePosFinger(FingerPosition a, FingerPosition b) {
        if (a == null || b == null) {
            return false;
        }
        return Math.hypot(a.x - b.x, a.y - b.y) <= SAME_POS_DISTANCE;
    }

    /** Takes the codes of a frame; true when it held any. More than one code starts multi-code selection. */
    public synchronized boolean processMultipeCode(MultiMaScanResult result) {
        if (result == null || result.maScanResults == null || result.maScanResults.length == 0) {
            return false;
        }
        updateCodeRect(result);
        if (codeRectMap.size() > 1) {
            inMultipeCodeProcess = true;
        }
        return !codeRectMap.isEmpty();
    }

    /** Replaces the codes of the current frame (none when result is null) and adds them to all seen. */
    public synchronized void updateCodeRect(MultiMaScanResult result) {
        codeRectMap.clear();
        if (result == null || result.maScanResults == null) {
            return;
        }
        for (MaScanResult r : result.maScanResults) {
            if (r == null || TextUtils.isEmpty(r.text)) {
                continue;
            }
            Rect rect = r.rect != null ? new Rect(r.rect) : new Rect();
            codeRectMap.put(r.text, rect);
            allCodeRectMap.put(r.text, rect);
        }
    }

    /**
     * The code to use: the only code of the frame; with several codes, null while multi-code selection is on
     * (a finger must pick one), else the largest.
     */
    public synchronized String handleScanCodes(boolean useMultiCode) {
        if (codeRectMap.isEmpty()) {
            return null;
        }
        if (codeRectMap.size() == 1) {
            return codeRectMap.keySet().iterator().next();
        }
        if (useMultiCode) {
            return null;
        }
        String best = null;
        long bestArea = -1;
        for (Map.Entry<String, Rect> e : codeRectMap.entrySet()) {
            long area = (long) e.getValue().width() * e.getValue().height();
            if (area > bestArea) {
                bestArea = area;
                best = e.getKey();
            }
        }
        return best;
    }

    /** The finger position when codes are known to point at, else null. */
    public synchronized FingerPosition processFingerPosition(FingerPosition pos) {
        if (pos == null || allCodeRectMap.isEmpty()) {
            return null;
        }
        return pos;
    }

    /** The code whose rect (grown by half its size) holds a finger, nearest to its centre; null when none. */
    public synchronized String findFingerCompactCode(List<FingerPosition> fingers) {
        if (fingers == null) {
            return null;
        }
        String best = null;
        double bestDist = Double.MAX_VALUE;
        for (FingerPosition f : fingers) {
            for (Map.Entry<String, Rect> e : allCodeRectMap.entrySet()) {
                Rect r = e.getValue();
                int dx = r.width() / 4, dy = r.height() / 4;
                if (f.x >= r.left - dx && f.x <= r.right + dx && f.y >= r.top - dy && f.y <= r.bottom + dy) {
                    double d = Math.hypot(f.x - r.exactCenterX(), f.y - r.exactCenterY());
                    if (d < bestDist) {
                        bestDist = d;
                        best = e.getKey();
                    }
                }
            }
        }
        if (best != null) {
            LocalLogUtils.i(TAG, "finger picks " + best);
        }
        return best;
    }

    public synchronized boolean isInMultipeCodeProcess() {
        return inMultipeCodeProcess;
    }

    public synchronized void setInMultipeCodeProcess(boolean in) {
        inMultipeCodeProcess = in;
    }

    public synchronized Map<String, Rect> getCodeRectMap() {
        return new LinkedHashMap<>(codeRectMap);
    }

    public synchronized Map<String, Rect> getAllCodeRectMap() {
        return new LinkedHashMap<>(allCodeRectMap);
    }

    /** Forgets everything of the scan. */
    public synchronized void destroy() {
        codeRectMap.clear();
        allCodeRectMap.clear();
        inMultipeCodeProcess = false;
    }
}
