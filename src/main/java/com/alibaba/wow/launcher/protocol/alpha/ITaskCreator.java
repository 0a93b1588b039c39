/*
 * Wraps raw launch tasks as scheduler Tasks; alias lookup defaults to null.
 */
package com.alibaba.wow.launcher.protocol.alpha;

import com.alibaba.wow.launcher.protocol.ILaunchTask;

public interface ITaskCreator {
    default Task findTaskByAlias(String alias){
        return null;
    }

    Task createTask(ILaunchTask rawTask);
}
