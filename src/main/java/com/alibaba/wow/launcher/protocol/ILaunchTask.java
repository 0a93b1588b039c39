/*
 * Unit of launch work, run with the Application and named by alias.
 */
package com.alibaba.wow.launcher.protocol;

import android.app.Application;

public interface ILaunchTask {

    default String alias() {
        return this.getClass().getSimpleName();
    }

    void start(Application application);
}
