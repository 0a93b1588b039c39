/*
 * Forwards a face recognition result string to a remote binder peer as an asynchronous call. It is
 * built with no death listener, and onDied only adds an error log.
 */
package com.alibaba.ailabs.geniesdk.svr;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.ailabs.ipc.remote.CommuClient;

public class FaceRecognizeClient extends CommuClient {

    private static final String TAG = "FaceRecognizeClient";
    /**
     * Method code passed to callAsynMethod. The result travels under the bundle key "fr".
     */
    private static final int METHOD_FACE_RECOGNIZE = 0x000;

    public FaceRecognizeClient(Context context, IBinder remote) {
        super(context, remote, null);
    }

    /**
     * Each call starts a new thread, so callback returns at once, and results from several calls
     * are not guaranteed to arrive in call order.
     */
    public void callback(final String result) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                onFaceRecognize(result);
            }
        }).start();

    }

    @Override
    protected void onDied() {
        super.onDied();
        Log.e(TAG, " onDied");
    }

    public void onFaceRecognize(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("fr", result);
        callAsynMethod(METHOD_FACE_RECOGNIZE, bundle);
    }

}
