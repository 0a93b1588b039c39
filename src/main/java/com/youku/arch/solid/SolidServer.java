package com.youku.arch.solid;

import com.youku.arch.solid.lifecycle.OnSoGroupStatusChangeListener;
import com.youku.arch.solid.lifecycle.SolidRequest;
import com.youku.arch.solid.lifecycle.SolidResponse;

/**
 * Queries and requests on Solid's groups, by group name (SolidRequest.a).
 */
public final class SolidServer {

    private SolidServer() {
    }

    /** The group's status; UNKNOWN when the config has no such group. */
    public static Status d(SolidRequest request) {
        SoGroupWrapper group = Solid.getInstance().getGroup(request == null ? null : request.a);
        return group == null ? Status.UNKNOWN : group.getGroupStatus();
    }

    /** The group's folder and status, at once. */
    public static SolidResponse c(SolidRequest request) {
        String name = request == null ? null : request.a;
        SoGroupWrapper group = Solid.getInstance().getGroup(name);
        if (group == null) {
            return new SolidResponse(name, null, Status.UNKNOWN);
        }
        return new SolidResponse(name, group.getDir().getAbsolutePath(), group.getGroupStatus());
    }

    /** Downloads and loads the group if needed; the listener hears each status change. */
    public static void i(SolidRequest request, OnSoGroupStatusChangeListener listener) {
        String name = request == null ? null : request.a;
        SoGroupWrapper group = Solid.getInstance().getGroup(name);
        if (group == null) {
            if (listener != null) {
                listener.a(new SolidResponse(name, null, Status.UNKNOWN));
            }
            return;
        }
        Solid.getInstance().request(group, listener);
    }
}
