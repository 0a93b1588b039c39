package com.alibaba.ailabs.geniesdk.focus;

/**
 * Told when the assistant's audio focus status changes.
 */
public interface IFocusListener {
    void onFocusChange(int status);
}
