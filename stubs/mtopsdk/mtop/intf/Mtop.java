// Stand-in for the Mtop gateway SDK (mtopsdk.mtop.intf.Mtop): named instances with their settings.
// No gateway is reachable here: requests made through it answer "network not connected".
package mtopsdk.mtop.intf;

import android.content.Context;

import mtopsdk.mtop.domain.EnvModeEnum;

import java.util.HashMap;
import java.util.Map;

public class Mtop {
    private static final Map<String, Mtop> INSTANCES = new HashMap<>();

    private final String instanceId;
    private final Context context;
    private final String ttid;
    private final int type;
    private volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;
    private volatile boolean inited;

    private Mtop(String instanceId, Context context, String ttid, int type) {
        this.instanceId = instanceId;
        this.context = context;
        this.ttid = ttid;
        this.type = type;
    }

    public static Mtop instance(String instanceId, Context context, String ttid) {
        return instance(instanceId, context, ttid, 0);
    }

    public static Mtop instance(String instanceId, Context context, String ttid, int type) {
        synchronized (INSTANCES) {
            Mtop mtop = INSTANCES.get(instanceId);
            if (mtop == null) {
                mtop = new Mtop(instanceId, context == null ? null : context.getApplicationContext(), ttid, type);
                INSTANCES.put(instanceId, mtop);
            }
            return mtop;
        }
    }

    public static Mtop getInstance(String instanceId) {
        synchronized (INSTANCES) {
            return INSTANCES.get(instanceId);
        }
    }

    /** Marks the instance initialized (the SDK's init step). */
    public Mtop N() {
        inited = true;
        return this;
    }

    /** Switches the server environment. */
    public Mtop Q(EnvModeEnum envMode) {
        if (envMode != null) this.envMode = envMode;
        return this;
    }

    public boolean isInited() { return inited; }
    public EnvModeEnum getEnvMode() { return envMode; }
    public String getInstanceId() { return instanceId; }
    public Context getContext() { return context; }
    public String getTtid() { return ttid; }
    public int getType() { return type; }
}
