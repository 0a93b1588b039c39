/*
 * Sets up the ability kit for an Application. It hands the application context to MegaUtils when
 * an Application is given, then passes the Application to LocalizationManager. Finally it
 * registers an executor with InitMgr whose callback calls AbilityEntrance.init and writes trace
 * entries.
 */
package com.alibaba.wow.webview.mega.ability;

import android.app.Application;

import com.alibaba.ability.IInitExecutor;
import com.alibaba.ability.InitMgr;
import com.alibaba.ability.MegaUtils;
import com.alibaba.ability.localization.LocalizationManager;
import com.alibaba.ability.utils.MegaTrace;
import com.alibaba.ability.entrance.AbilityEntrance;

import java.util.HashMap;

public class InitAbilityKit {
    public static void initAbility(final Application application, HashMap<String, Object> params) {
        if (application != null) {
            MegaUtils.J(application.getApplicationContext());
        }
        // This step and the registration below still run when application is null; only the
        // context step above is skipped.
        LocalizationManager.e(application);

        InitMgr.d(new IInitExecutor() {
            @Override
            public void a(Application application, HashMap<String, Object> extra) {
                AbilityEntrance.init();
                MegaTrace.b.c("AKEngineWrapper init");
                MegaTrace.b.f();
            }
        }, null, null);
    }
}
