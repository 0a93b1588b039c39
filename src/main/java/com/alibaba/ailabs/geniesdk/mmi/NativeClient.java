/*
 * Java-side handle for a remote client reached through a binder. Events are sent to it as bundles
 * through callMethod, and when its process dies the death is reported to AiLabsCore together with
 * the stored client id.
 */
package com.alibaba.ailabs.geniesdk.mmi;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class NativeClient extends CommuClient implements IClient
{
    private String mClientId;

    public NativeClient(Context context, String clientId, IBinder binder)
    {
        super(context, binder, null);
        mClientId = clientId;
        // Linking at construction arms the death notice, so onDied can fire as soon as the
        // binder's process goes away.
        linkToDeath();
    }

    private void destroy()
    {
        unlinkToDeath();
    }

    /**
     * Returns false instead of throwing if the binder check fails.
     */
    @Override
    public boolean isAlive()
    {
        boolean rt = false;
        try
        {
            rt = isBinderAlive();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rt;
    }

    @Override
    public MmiEventResponse onClient(int type, MmiEvent ev)
    {
        MmiEventResponse response = null;
        try
        {
            // The type travels inside the event bundle under "t", and call 0 carries it. Any
            // exception during the call or the conversion gives a null response.
            Bundle d = MmiEvent.toBundle(ev);
            d.putInt("t", type);
            Bundle rt = callMethod(0, d);
            response = MmiEventResponse.toMmiEventResponse(rt);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onDied()
    {
        try
        {
            AiLabsCore agisCore = AiLabsCore.getInstance();
            // Passes the fixed value 1000, this client's id and true to the core.
            agisCore.notifyClientDied(1000, mClientId, true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
