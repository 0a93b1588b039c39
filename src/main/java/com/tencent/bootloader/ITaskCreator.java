package com.tencent.bootloader;

/** Makes the task of a given name for a {@link ProjectBuilder}. */
public interface ITaskCreator {
    Task createTask(String name);
}
