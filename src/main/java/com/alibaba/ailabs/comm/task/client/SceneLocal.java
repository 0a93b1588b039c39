/*
 * Wraps an in-process IScene callback together with a task type and flag, so callers can keep
 * scene listeners as records and find one again with matches. checkScene forwards to the wrapped
 * callback and returns false when there is no callback or when it throws.
 */
package com.alibaba.ailabs.comm.task.client;

import com.alibaba.ailabs.comm.task.listener.IScene;

public class SceneLocal implements IScene {
    private int taskType;
    private int flag;
    private IScene iScene;

    public SceneLocal(int taskType, int flag, IScene iScene) {
        this.taskType = taskType;
        this.flag = flag;
        this.iScene = iScene;
    }

    /**
     * The argument order here is flag then taskType, the reverse of the three-argument
     * constructor, and no callback is set, so checkScene on such an instance always returns false.
     */
    public SceneLocal(int flag, int taskType) {
        this.flag = flag;
        this.taskType = taskType;
    }

    @Override
    public boolean checkScene(String pageName, int methodId, int taskType, String taskBundleStr) {
        if (iScene != null) {
            try {
                return iScene.checkScene(pageName, methodId, taskType, taskBundleStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public int getFlag() {
        return flag;
    }

    public int getTaskType() {
        return taskType;
    }

    /**
     * The callback is compared by reference, so a distinct IScene object never matches even if it
     * behaves the same.
     */
    public boolean matches(int taskType, int flag, IScene iScene) {
        return this.taskType == taskType &&
                this.flag == flag &&
                iScene == this.iScene;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    @Override
    public String toString() {
        return "SceneLocal{" +
                "flag=" + flag +
                ", taskType=" + taskType +
                ", iScene=" + iScene +
                '}';
    }
}
