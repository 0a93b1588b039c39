// Stand-in for the UT A/B-test SDK's context holder (com.alibaba.ut.abtest.internal.ABContext):
// keeps the application context the SDK is set up with. j() is its instance, t(context) its set-up,
// the names the app's code calls.
package com.alibaba.ut.abtest.internal;

import android.content.Context;

public class ABContext {
    private static final ABContext INSTANCE = new ABContext();
    private volatile Context context;

    public static ABContext j() {
        return INSTANCE;
    }

    public void t(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
