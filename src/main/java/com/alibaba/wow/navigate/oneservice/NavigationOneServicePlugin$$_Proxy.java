/*
 * Routes a named service call to one NavigationOneServicePlugin instance, taking the arguments in
 * whichever form the call carries. onCall prefers the JSONObject arguments in args2 and falls back
 * to the positional JSONArray in args. Each branch compares the method name, ignoring case,
 * against the three plugin methods and returns whether one matched. Lifecycle calls go straight to
 * the same plugin instance the constructor creates.
 */
package com.alibaba.wow.navigate.oneservice;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

final public class NavigationOneServicePlugin$$_Proxy extends AbsOneServiceProxy {

    /**
     * The one plugin instance that every dispatch and lifecycle call reaches; it is created once
     * per proxy and never replaced.
     */
    private NavigationOneServicePlugin oneServicePlugin;

    public NavigationOneServicePlugin$$_Proxy() {
        this.oneServicePlugin = new NavigationOneServicePlugin();
    }

    @Override
    public NavigationOneServicePlugin getPlugin() {
        return oneServicePlugin;
    }

    private boolean onJSONArrayCall(
            final OneServiceContext oneServiceContext,
            final OneServiceCall oneServiceCall,
            final OneServiceCallback oneServiceCallback) {
        // bCalled makes the chain stop at the first matching name. A name that matches none leaves
        // it false, so onCall reports the call as not handled.
        boolean bCalled = false;
        final JSONArray args = oneServiceCall.args;
        if (!bCalled) {
            if ("getLocation".equalsIgnoreCase(oneServiceCall.methodName)) {
            bCalled = true;
            // In the positional form the first array element is the params object; optJSONObject
            // yields null when it is missing or not an object, and the plugin then uses its
            // defaults.
            oneServicePlugin.getLocation(
                    args.optJSONObject(0),
                    oneServiceCallback);
            }
        }
        if (!bCalled) {
            if ("hasCompleteLocationPermissions".equalsIgnoreCase(oneServiceCall.methodName)) {
            bCalled = true;
            oneServicePlugin.hasCompleteLocationPermissions(oneServiceCallback);
            }
        }
        if (!bCalled) {
            if ("requestCompleteLocationPermissions".equalsIgnoreCase(oneServiceCall.methodName)) {
            bCalled = true;
            oneServicePlugin.requestCompleteLocationPermissions(
                    args.optJSONObject(0),
                    oneServiceCallback);
            }
        }
        return bCalled;
    }

    private boolean onJSONObjectCall(
            final OneServiceContext oneServiceContext,
            final OneServiceCall oneServiceCall,
            final OneServiceCallback oneServiceCallback) {
        boolean bCalled = false;
        // args2 is known to be non-null here because onCall only takes this path after checking
        // it.
        final JSONObject args = oneServiceCall.args2;
        if (!bCalled) {
            if ("getLocation".equalsIgnoreCase(oneServiceCall.methodName)) {
            bCalled = true;
            // In the named form the params object sits under the "params" key; an absent key gives
            // null, as in the array form.
            oneServicePlugin.getLocation(
                    args.optJSONObject("params"),
                    oneServiceCallback);
            }
        }
        if (!bCalled) {
            if ("hasCompleteLocationPermissions".equalsIgnoreCase(oneServiceCall.methodName)) {
            bCalled = true;
            oneServicePlugin.hasCompleteLocationPermissions(oneServiceCallback);
            }
        }
        if (!bCalled) {
            if ("requestCompleteLocationPermissions".equalsIgnoreCase(oneServiceCall.methodName)) {
            bCalled = true;
            oneServicePlugin.requestCompleteLocationPermissions(
                    args.optJSONObject("params"),
                    oneServiceCallback);
            }
        }

        return bCalled;
    }

    @Override
    public boolean onCall(
            final OneServiceContext oneServiceContext,
            final OneServiceCall oneServiceCall,
            final OneServiceCallback oneServiceCallback) {
        // args2 is checked first, so when both forms are set the array is ignored. When neither is
        // set the plugin is never touched and false is returned.
        if (oneServiceCall.args2 != null) {
            return onJSONObjectCall(oneServiceContext, oneServiceCall, oneServiceCallback);
        }
        else if (oneServiceCall.args != null) {
            return onJSONArrayCall(oneServiceContext, oneServiceCall, oneServiceCallback);
        }
        return false;
    }

    @Override
    public void onInitialize(final OneServiceContext oneServiceContext) {
        oneServicePlugin.onInitialize(oneServiceContext);
    }

    @Override
    public void onServiceDestroy() {
        oneServicePlugin.onServiceDestroy();
    }

}
