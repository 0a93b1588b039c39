/*
 * Receives recording lifecycle events keyed by the recording file path; every method defaults to a
 * no-op, so callers override only what they need.
 */
package com.alibaba.wow.translate;

public interface AudioRecordCallback {

    default void onRecordStart(String path) {
    }

    default void onRecordCancel(String path) {

    }

    /**
     * 录音中断（如失去音频焦点），生命周期：onRecordStart->onRecordInterrupt
     */
    default void onRecordInterrupt(String path) {

    }

    default void onRecordComplete(String path) {

    }

    default void onRecordError(String path, String errorMsg) {

    }
}
