/*
 * Process-wide singleton that holds the Application, an optional explicit Context and a weak
 * reference to the current top Activity. GPassActivityBase registers itself in onCreate and
 * unregisters in onDestroy. Unregistering clears the top only when the caller matches it, by
 * sessionId for GPassActivityBase and by identity otherwise, so a late onDestroy cannot erase a
 * newer top. It also reads the SDK version by reflection and falls back to built-in strings.
 */
package com.pelrilia.glasses.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.pelrilia.glasses.framework.log.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class ApplicationAgent {
    private static final String TAG = "ApplicationAgent";
    private static ApplicationAgent instance;

    /**
     * A weak reference keeps a finished activity from being held in memory. After a matching
     * unregister this field is set to null, so callers of getTopActivity must null-check the
     * reference itself, not only get().
     */
    private WeakReference<Activity> sTopActivity = new WeakReference<>(null);

    /**
     * Java picks this overload at compile time for GPassActivityBase arguments. A null argument is
     * ignored and leaves the previous top in place.
     */
    public void registerTopActivity(GPassActivityBase activity) {
        Logger.info(TAG, "registerTopActivity called: "+activity);
        if (activity != null) {
            sTopActivity = new WeakReference<>(activity);
        }
    }

    public void unregisterTopActivity(GPassActivityBase activity) {
        Logger.info(TAG, "unRegisterTopActivity called");
        // This guards both the null left by an earlier unregister and an activity that has been
        // garbage-collected.
        if (sTopActivity != null && sTopActivity.get() != null) {
            if (sTopActivity.get() instanceof GPassActivityBase) {
                // The activity argument must be non-null, since its sessionId is read. A different
                // session, for example an older instance being destroyed after a newer one
                // registered, leaves the top unchanged.
                if (((GPassActivityBase) sTopActivity.get()).sessionId.equals(activity.sessionId)) {
                    Logger.info(TAG, "unRegisterTopActivity success: "+activity);
                    sTopActivity.clear();
                    sTopActivity = null;
                }
            }else{
                // When the top is a plain Activity, this falls back to identity comparison. The
                // cast selects the Activity overload, so the call does not recurse into this
                // method.
                unregisterTopActivity((Activity)activity);
            }
        }
    }

    public void registerTopActivity(Activity activity) {
        Logger.info(TAG, "registerTopActivity called: "+activity);
        if (activity != null) {
            sTopActivity = new WeakReference<>(activity);
        }
    }

    public void unregisterTopActivity(Activity activity) {
        Logger.info(TAG, "unRegisterTopActivity called");
        if (sTopActivity != null && sTopActivity.get() != null) {
            if (sTopActivity.get() == activity) {
                Logger.info(TAG, "unRegisterTopActivity success: "+activity);
                sTopActivity.clear();
                sTopActivity = null;
            }
        }
    }

    /**
     * Lazily creates the single instance, with the lock making the first creation serialized.
     */
    public static ApplicationAgent getInstance() {
        if (instance == null) {
            synchronized (ApplicationAgent.class) {
                if (instance == null) {
                    instance = new ApplicationAgent();
                }
            }
        }
        return instance;
    }
    public Application getApplication() {
        return this.application;
    }
    public Context getApplicationContext() {
        // Lookup order is the registered context, then the application's context, otherwise null.
        return this.context != null ? context : application != null ? application.getApplicationContext() : context;
    }

    /**
     * Reads the version through reflection from com.pelrilia.glasses.Version. Any failure, such as
     * a missing class or method, falls back to the built-in string.
     */
    public String getSDKVersion() {
        try {
            Class versionClz = Class.forName("com.pelrilia.glasses.Version");
            Method versionMethod = versionClz.getMethod("getSDKVersion");
            return (String) versionMethod.invoke(null);
        }catch (Exception e){

        }
        return "1.2.2.88";
    }
    /**
     * Same reflection lookup as getSDKVersion, with a fallback in "version@id" form.
     */
    public String getSDKVersionAndCommitId(){
        try {
            Class versionClz = Class.forName("com.pelrilia.glasses.Version");
            Method versionMethod = versionClz.getMethod("getSDKVersionAndCommitId");
            return (String) versionMethod.invoke(null);
        }catch (Exception e){}
        return "1.2.2.88@88";
    }
    /**
     * Both fields are set only through the register methods and stay null until then.
     */
    protected Application application;
    protected Context context;

    public WeakReference<Activity> getTopActivity() {
        return sTopActivity;
    }

    public void registerApplication(Application application) {
        this.application = application;
    }

    public void registerApplicationContext(Context context) {
        this.context = context;
    }
}
