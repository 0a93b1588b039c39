/*
 * Callback for task events, with shared constants; the FLAG values are separate bits that
 * TaskClient combines, and TaskClient ignores the boolean that onTaskEvent returns.
 */
package com.alibaba.ailabs.genie.assistant.sdk.task;

public interface OnTaskListener {

    int MODE_NONE = 0;
    int MODE_FIRST = 1;
    int MODE_SECOND = 2;
    int MODE_THIRD = 3;
    int MODE_FOURTH = 4;

    String SCENE_NORMAL = "normal";
    String SCENE_SCREEN_SAVER = "screen_saver";
    String SCENE_SCREEN_OFF = "screen_off";
    String SCENE_DESKTOP = "desktop";
    String SCENE_APPLET = "applet";


    int FLAG_PRIMARY = 1;
    int FLAG_SECONDARY = 2;
    int FLAG_PACKAGE = 4;

    boolean onTaskEvent(String sceneName, int taskType, int flag, String pageName);
}
