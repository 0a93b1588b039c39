// Stand-in for the UT A/B-test SDK entry (com.alibaba.ut.abtest.UTABTest). No experiment server is
// reachable here: set-up keeps the context (ABContext), and no experiment is ever active, so
// activate() finds no variation and returns null, as the SDK does for an unknown experiment.
package com.alibaba.ut.abtest;

import android.content.Context;

import com.alibaba.ut.abtest.internal.ABContext;

public class UTABTest {

    public static void initBeforeExperimentTask(Context context) {
        ABContext.j().t(context);
    }

    public static VariationSet activate(String component, String module) {
        return null;
    }
}
