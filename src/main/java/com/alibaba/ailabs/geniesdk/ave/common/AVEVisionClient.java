/*
 * Per-client IPC endpoint of the AVE vision server. Remote method 700 posts its Bundle as message
 * 343 to a handler on the Router looper. handleMessage reads "cmd" and "value" to add or remove
 * engine names, or to store the preview and camera-data surfaces. AVEVisionSvrMgr's logging thread
 * reads the engine list while this handler changes it.
 */
package com.alibaba.ailabs.geniesdk.ave.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.BaseSvr;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVEVisionClient extends BaseSvr implements
        Handler.Callback {
    private static final String TAG = AVEVisionClient.class.getSimpleName();

    public AVEVisionClient(Context context, String clientId, int pid) {
        super(context, clientId, pid);
        mHandler = new Handler(Router.getHandler().getLooper(), this);
    }

    /**
     * Copy-on-write, so another thread can iterate the list while the handler adds or removes
     * names.
     */
    private List<String> engineList = new CopyOnWriteArrayList<>();
    private Surface mSurface = null;
    private Surface mImageSurface = null;
    private Handler mHandler;
    private int mWidth;
    private int mHeight;

    @Override
    public Bundle onCommu(int method, Bundle data) {
        Log.w(TAG, "method = " + method);
        // Any other method number is only logged, and every call returns null.
        if (method == 700) {
            mHandler.sendMessage(Message.obtain(mHandler, 343, data));
        }
        return null;
    }

    public boolean addEngine(String engine) {
        // Keeps names unique. Both this and removeEngine return true whether or not the list
        // changed.
        if (!engineList.contains(engine)) {
            engineList.add(engine);
        }

        return true;
    }

    public boolean removeEngine(String engine) {
        if (engineList.contains(engine)) {
            engineList.remove(engine);
        }
        return true;
    }

    public List<String> getEngineList(){
        return engineList;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle msgObj = (Bundle)msg.obj;
        String cmd = msgObj.getString("cmd");
        String value = msgObj.getString("value");

        if (TextUtils.isEmpty(cmd)) {
            return true;
        }

        switch (cmd) {
            case "enable":
                addEngine(value);
                break;

            case "disable":
                removeEngine(value);
                break;

            // A null surface leaves both the previous surface and the engine list unchanged.
            case "setSurface": {
                Surface surface = (Surface)msgObj.get("surface");
                if (null != surface) {
                    mSurface = surface;
                    addEngine("preview");
                }
            }
                break;

            case "requestCameraData": {
                Surface surface = (Surface)msgObj.get("surface");
                // Width and height are stored even when the surface is null. A null surface clears
                // the image surface but leaves "requestCamera" in the list.
                mWidth = (int) msgObj.getInt("width");
                mHeight = (int) msgObj.getInt("height");
                if (null != surface) {
                    mImageSurface = surface;
                    addEngine("requestCamera");
                } else {
                    mImageSurface = null;
                }
            }
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public void onClientDied(boolean intentionally) {
        Log.w(TAG, "onClientDied = " + intentionally);
    }
}
