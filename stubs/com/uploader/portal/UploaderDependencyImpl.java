// Stand-in for the cloud file uploader SDK (no upload server here: tasks fail as not connected).
package com.uploader.portal;

import android.content.Context;

/** What the uploader depends on: context and environment. */
public class UploaderDependencyImpl {
    private final Context context;
    private final UploaderEnvironmentImpl2 environment;

    public UploaderDependencyImpl(Context context, UploaderEnvironmentImpl2 environment) {
        this.context = context;
        this.environment = environment;
    }

    public Context getContext() {
        return context;
    }

    public UploaderEnvironmentImpl2 getEnvironment() {
        return environment;
    }
}
