/*
 * Callback that reports a detected SceneInfo with its active flag, task id and code.
 */
package com.alibaba.ailabs.comm.task.listener;

import com.alibaba.ailabs.comm.task.SceneInfo;

public interface ISceneDetect {

    void onSceneDetected(SceneInfo sceneInfo, boolean isActive, String taskId, String code);

}
