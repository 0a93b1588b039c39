/*
 * Singleton that sends gesture start and stop requests to the remote gesture service and reads
 * whether gesture recognition is switched on. startGesture packs the type, client id, optional key
 * and optional per-gesture tips into a JSON object. Its string form is sent asynchronously
 * together with the client's callback binder. stopGesture sends only the client id.
 * getGestureAvailable is static and queries a data-center content provider directly instead of
 * going through the IPC service.
 */
package com.alibaba.ailabs.genie.assistant.sdk.gesture;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.ailabs.genie.assistant.sdk.util.ContentProviderUtils;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GestureManager extends CommuClient {
    public static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.gestures";

    private GestureManager(Context context) {
        super(context);
    }

    private static GestureManager instance ;

    public static GestureManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GestureManager.class) {
                if (instance == null) {
                    instance = new GestureManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Action codes 0 and 1; start is 0 here, while the child-face manager uses 1.
     */
    private static final int ACTION_START = 0;
    private static final int ACTION_STOP = ACTION_START + 1;

    private static final String DATA_CENTER_URI = "content://com.alibaba.ailabs.genie.datacenter.DataCenterProvider/gesturerecognize";
    private static final String IS_OPEN_COLUMN = "isopen";

    /**
     * The JSON string takes the middle argument of the three-argument getBundle, with null where
     * ChildFaceManager passes a surface.
     */
    private boolean startInner(JSONObject info, IBinder binder) {
        String infoStr = info.toString();
        callAsynMethod(ACTION_START, AbstractCommu.getBundle(null, infoStr, binder));
        Log.e(GestureClient.TAG, "start inner info = " + infoStr);
        return true;
    }

    /**
     * Returns the "isopen" value of the first row, or -1 when the provider is missing, the cursor
     * is empty or any Throwable occurs. The unstable client only checks that the provider exists;
     * the query itself goes through the resolver. The finally block releases the cursor and client
     * on every path.
     */
    public static int getGestureAvailable(Context context) {
        int result = -1;
        ContentProviderClient contentProviderClient = null;
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(DATA_CENTER_URI);
            contentProviderClient = context.getContentResolver()
                    .acquireUnstableContentProviderClient(uri);
            if (contentProviderClient != null) {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    result = cursor.getInt(cursor.getColumnIndex(IS_OPEN_COLUMN));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // release
            ContentProviderUtils.closeCursor(cursor);
            ContentProviderUtils.releaseClient(contentProviderClient);
        }
        return result;
    }

    public static String getServerName() {
        return SERVER_NAME;
    }

    /**
     * Example: type 4096, client id "a" and tips {3: "play"} give an object with "t" 4096, "c" "a"
     * and "d" set to the string [{"t":3,"d":"play"}]. The tips array is stored as a string, not as
     * a nested array. Any exception here returns false without sending.
     */
    public boolean startGesture(String clientId, int type, Map<Integer, String> tips, IBinder binder,
                                String clientKey) {
        JSONObject info = new JSONObject();

        try {
            info.put("t", type);
            info.put("c", clientId);

            if (clientKey != null) {
                info.put("id", clientKey);
            }

            if (tips != null) {
                JSONArray tipArray = new JSONArray();
                Set<Integer> set = tips.keySet();
                for (int gesture : set) {
                    JSONObject tipInfo = new JSONObject();
                    tipInfo.put("t", gesture);
                    tipInfo.put("d", tips.get(gesture));
                    tipArray.put(tipInfo);
                }

                info.put("d", tipArray.toString());
            }

            return startInner(info, binder);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Always returns true; the asynchronous call gives no result to check.
     */
    public boolean stopGesture(String clientId) {
        callAsynMethod(ACTION_STOP, AbstractCommu.getBundle(clientId));
        Log.e(GestureClient.TAG, "stop inner info = " + clientId);
        return true;
    }

    protected IBinder onGetCommu(Context context) {
        Router router = Router.getRouter(context, "com.alibaba.ailabs.genie.assistant.server");
        return (IBinder) router .getServer(SERVER_NAME);
    }
}
