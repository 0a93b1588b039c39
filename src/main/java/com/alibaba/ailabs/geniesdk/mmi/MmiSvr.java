/*
 * Serves inter-process commands through one shared instance: each command number arrives with a
 * Bundle, is handed to the AiLabsCore singleton, and the outcome goes back as a Bundle. Commands 0
 * and 1 register and unregister clients, 2 sends a command, 3 and 4 start and stop a capability,
 * and 5 returns a capability response; any other number gets a failure bundle.
 */
package com.alibaba.ailabs.geniesdk.mmi;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.svr.AgisSvr;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

public class MmiSvr extends CommuSvr
{
    private static MmiSvr sInstance;

    private MmiSvr(Context context)
    {
        super(context);
    }

    /**
     * Lazily creates the single instance with double-checked locking; only the first caller's
     * context is used, and later contexts are ignored.
     */
    public static MmiSvr getInstance(Context context)
    {
        if (sInstance == null)
        {
            synchronized (AgisSvr.class)
            {
                if (sInstance == null)
                {
                    sInstance = new MmiSvr(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Maps cmd onto AiLabsCore calls. Every handled branch leaves rt set, while an unknown cmd
     * leaves it null so the check at the end turns it into a failure bundle.
     */
    @Override
    protected Bundle onCommu(int cmd, Bundle data)
    {
        AiLabsCore agisCore = AiLabsCore.getInstance();
        Bundle rt = null;
        switch (cmd)
        {
            case 0:
            {
                IBinder binder = AbstractCommu.getBinder(data);
                // The client is stored under the string in "e"; command 1 must pass the same "e"
                // value to unregister it.
                agisCore.registerClient(data.getString("e"), binder);
                rt = AbstractCommu.getBundle(true);
                break;
            }
            case 1:
            {
                agisCore.unregisterClient(data.getString("e"));
                rt = AbstractCommu.getBundle(true);
                break;
            }
            case 2:
            {
                String name = data.getString("e");
                MmiEvent ev = MmiEvent.toEvent(data);
                // If "pt" (here) or "t" (commands 3 to 5) is absent, the integer defaults to -1
                // before it reaches the core.
                MmiEventResponse response = agisCore.sendCommand(data.getInt("pt", -1), name, ev);
                rt = MmiEventResponse.toBundle(response);
                // The converted response is marked with "r" = true before it is returned.
                rt.putBoolean("r", true);
                break;
            }
            case 3:
            {
                agisCore.startCapability(data.getInt("t", -1));
                rt = AbstractCommu.getBundle(true);
                break;
            }
            case 4:
            {
                agisCore.stopCapability(data.getInt("t", -1));
                rt = AbstractCommu.getBundle(true);
                break;
            }
            case 5:
            {
                MmiEvent ev = MmiEvent.toEvent(data);
                MmiEventResponse response = agisCore.onResponseCapabilityProcessor(data.getInt("t", -1), ev);
                rt = MmiEventResponse.toBundle(response);
                rt.putBoolean("r", true);
                break;
            }
            default:
            {
                rt = null;
                break;
            }
        }
        // A null rt is replaced by getBundle(false), so the caller gets a failure bundle rather
        // than null.
        if (rt == null)
            rt = AbstractCommu.getBundle(false);
        return rt;
    }
}
