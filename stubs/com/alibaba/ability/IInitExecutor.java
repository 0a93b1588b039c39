// Stand-in for the AbilityKit (Mega) runtime: deferred init step
package com.alibaba.ability;

import android.app.Application;

import java.util.HashMap;

/** A step run by InitMgr. */
public interface IInitExecutor {
    void a(Application application, HashMap<String, Object> extra);
}
