// Stand-in for the cloud file uploader SDK (no upload server here: tasks fail as not connected).
package com.uploader.portal;

import android.content.Context;

/** Environment of the uploader: context, environment (b) and the signed-in user. */
public class UploaderEnvironmentImpl2 {
    private final Context context;
    private int environment;

    public UploaderEnvironmentImpl2(Context context) {
        this.context = context;
    }

    public void b(int env) {
        environment = env;
    }

    public int getEnvironment() {
        return environment;
    }

    public Context getContext() {
        return context;
    }

    public String getUserId() {
        return null;
    }
}
