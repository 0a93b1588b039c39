/*
 * Constants for display modes, scene states and priorities ranked 1 (low) to 4 (max), and one
 * boolean check of a scene against a state, a priority and the foreground app.
 */
package com.alibaba.ailabs.comm.task.listener;

public interface IScene {

    String MODE_NORMAL = "normal";
    String MODE_SCREEN_SAVER = "screen_saver";
    String MODE_SCREEN_OFF = "screen_off";

    int STATE_NONE = 0;
    int STATE_ACTIVE = 1;
    int STATE_PAUSED = 2;
    int STATE_STOPPED = 3;
    int STATE_ERROR = 4;

    int PRIORITY_LOW = 1;
    int PRIORITY_MEDIUM = 2;
    int PRIORITY_HIGH = 3;
    int PRIORITY_MAX = 4;

    boolean checkScene(String sceneId, int state, int priority, String foregroundApp);
}
