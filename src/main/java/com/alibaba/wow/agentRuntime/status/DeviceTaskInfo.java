/*
 * Records one task's state as plain strings, with enums giving the allowed reason and status
 * texts. fromString maps free text back to an APP_STATE, isRunning reads the stored status, and
 * toString serializes the object with fastjson.
 */
package com.alibaba.wow.agentRuntime.status;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;

public class DeviceTaskInfo {
    public static final String KEY = "GlassTasks";

    public enum TASK_REASON {
        CLOUD("CLOUD"),
        UI("UI"),
        APP("APP"),
        INTERNAL("INTERNAL"),
        OTHER("OTHER");

        private final String displayName;
        TASK_REASON(String displayName) {
            this.displayName = displayName;
        }

        @NonNull
        @Override
        public String toString() {
            return displayName;
        }
    }

    public enum APP_STATE{
        IDLE("Idle"),
        ENTERING("Entering"),
        RUNNING("Running"),
        EXITING("Exiting"),
        EXITED("Exited"),
        ERROR("Error"),
        UNKNOWN("UnKnown");

        private final String displayName;
        APP_STATE(String displayName) {
            this.displayName = displayName;
        }

        @NonNull
        @Override
        public String toString() {
            return displayName;
        }
    }

    /**
     * Compares against display names ignoring case, so "running" gives RUNNING; null or any
     * unmatched text gives UNKNOWN rather than throwing.
     */
    public static APP_STATE fromString(String status) {
        for (APP_STATE state : APP_STATE.values()) {
            if (state.displayName.equalsIgnoreCase(status)) {
                return state;
            }
        }
        return APP_STATE.UNKNOWN;
    }

    public String code;
    public String context;
    public boolean isCurrent = false;
    /**
     * Reason and status hold display text, "OTHER" and "Idle" by default, not enum constants.
     */
    public String reason = TASK_REASON.OTHER.displayName;
    public String status = APP_STATE.IDLE.displayName;

    public DeviceTaskInfo() {}

    /**
     * Compares isCurrent, reason, status and context; code is left out, so two tasks with
     * different codes but the same state are equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        DeviceTaskInfo info = (DeviceTaskInfo) obj;
        return (info.isCurrent == isCurrent
                && TextUtils.equals(info.reason, reason)
                && TextUtils.equals(info.status, status)
                && TextUtils.equals(info.context, context));
    }

    /**
     * This match is case-sensitive: only "Running" or "Entering" count, so a status set directly
     * to "running" returns false.
     */
    public boolean isRunning() {
        return (TextUtils.equals(status, APP_STATE.RUNNING.displayName)
                || TextUtils.equals(status, APP_STATE.ENTERING.displayName));
    }

    @NonNull
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
