/*
 * Serves a named IPC endpoint where a system client registers its binder, then answers
 * system-context queries by asking that client. Registration wraps the binder in a
 * SystemContextClient and passes this service to AiLabsCore as its system-context callback. When
 * the client's binder dies, the reference is dropped and queries return an empty string.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

public class SystemContextService extends CommuSvr implements ISystemContextCallBack, AbstractCommu.BinderDeathListener {

    private static final String TAG = "SystemContextService";
    public static final String SERVER_NAME = "com.ailabas.alibaba.genie.system.context";
    private static final int SYSTEM_METHOD_REGISTER_CALLBACK = 0;
    private static final int METHOD_GET_SYSTEM_CONTEXT = 1;
    private SystemContextClient mSystemClient;
    private boolean isRegister = false;

    public SystemContextService(Context mContext) {
        super(mContext);
    }

    @Override
    protected Bundle onCommu(int method, Bundle data) {
        Bundle bundle = new Bundle();

        // Only the register method is handled; any other method code gets an empty Bundle back.
        if (method == SYSTEM_METHOD_REGISTER_CALLBACK) {
            IBinder binder = AbstractCommu.getBinder(data);
            // A missing or dead binder is refused with an empty "e" entry in the reply.
            if (binder == null || !binder.isBinderAlive()) {
                Log.e(TAG, "System client binder is null or dead");
                bundle.putString("e", "");
                return bundle;
            }
            // A new registration replaces any earlier client.
            mSystemClient = new SystemContextClient(getContext(), binder, this);
            if (!isRegister){
                AiLabsCore.getInstance().setSystemContextCallback(this);
            }

        }

        return bundle;
    }

    @Override
    public void onDied(AbstractCommu commu) {
        // Only the death of a SystemContextClient clears the client; other commu objects are
        // ignored.
        if (commu instanceof SystemContextClient) {
            mSystemClient = null;
        }
    }

    @Override
    public String onGetSystemContext() {
        if (mSystemClient != null) {
            BaseBundle bundle = mSystemClient.onGetSystemContext(METHOD_GET_SYSTEM_CONTEXT, null);
            // No reply gives an empty string, but a reply without "context" gives null.
            return bundle != null ? bundle.getString("context") : "";
        }
        return "";
    }
}
