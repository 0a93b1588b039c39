/*
 * Launch task that loads the agent runtime's data through its shared instance, keeping the
 * interface's default alias unchanged.
 */
package com.alibaba.wow.launcher.task;

import android.app.Application;

import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.launcher.protocol.ILaunchTask;

public class AgentRuntimeTask implements ILaunchTask {

    @Override
    public String alias() {
        return ILaunchTask.super.alias();
    }

    @Override
    public void start(Application application) {
        RuntimeContext.getInstance().initData(application);
    }
}
