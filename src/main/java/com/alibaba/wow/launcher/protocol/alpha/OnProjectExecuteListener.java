/*
 * Callbacks for project start, each task start by alias, and project finish.
 */
package com.alibaba.wow.launcher.protocol.alpha;

public interface OnProjectExecuteListener {
    void onProjectStart();

    void onTaskStart(String alias);

    void onProjectFinish();
}
