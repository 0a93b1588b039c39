/*
 * Mutable holder for the current scene type string and task type integer. SceneDetector writes
 * both on each detection, and SceneExecutor compares them with their previous values to build
 * change flags.
 */
package com.alibaba.ailabs.comm.task;

/**
 * 场景信息
 */

public class SceneInfo {

    private String sceneType;
    private int taskType;

    public String getSceneType() {
        return sceneType;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    @Override
    public String toString() {
        return "SceneInfo{" +
                "sceneType=" + sceneType +
                ", taskType=" + taskType +
                '}';
    }
}
