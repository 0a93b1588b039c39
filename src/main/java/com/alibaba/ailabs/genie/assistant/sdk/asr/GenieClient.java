/*
 * Adds gesture recognition to the ASR client. The start methods record the wanted gestures and set
 * gestureEnabled. registerGesture then asks GestureManager to start delivery with this client's
 * id, binder and key. onServerStatusChange re-applies that state when the gesture server's status
 * changes. Gesture events arriving through onCommu become NLP results for the command listener.
 * The gesture fields are shared by the synchronized methods under this object's lock.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.genie.assistant.sdk.gesture.GestureManager;
import com.alibaba.ailabs.genie.assistant.sdk.gesture.OnGestureListener;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;

import java.util.HashMap;
import java.util.Map;

public class GenieClient extends ASRClient {

    private static final String TAG = "GenieClient";
    private static final String GESTURE_EVENT_NAME = "AliGenie.Gesture.Recognition";

    private final String clientId;

    /**
     * 手势监听客户端key，可标识App端手势监听者
     */
    private String clientKey;

    /**
     * 手势类型，按位组合
     */
    private int gestureType = 4096;

    /**
     * 手势监听开关
     */
    private boolean gestureEnabled = false;

    /**
     * 手势对应的提示
     */
    private Map<Integer, String> gestureTips;

    public static final int GESTURE_TYPE_0 = 0;
    public static final int GESTURE_TYPE_1 = 1;
    public static final int GESTURE_TYPE_2 = 2;
    public static final int GESTURE_TYPE_3 = 3;
    public static final int GESTURE_TYPE_4 = 4;
    public static final int GESTURE_TYPE_5 = 5;

    /**
     * 构造 Genie client
     *
     * @param context 上下文
     */
    public GenieClient(Context context) {
        super(context);

        // The same id is passed to both GestureManager.startGesture and stopGesture.
        this.clientId = AbstractCommu.generateClientId(context);
    }

    /**
     * Prefers an explicitly set non-empty clientKey. Otherwise it falls back to the string form of
     * the listener reference object (not of the listener itself), and to null when there is no
     * reference.
     */
    private String resolveClientKey() {
        String key = this.getClientKey();
        if (!TextUtils.isEmpty(key)) {
            return key;
        }

        if (null != commandListenerRef) {
            return commandListenerRef.toString();
        }

        return null;
    }

    /**
     * Maps gesture codes 1–7 to action paths, with 5 and 6 becoming the literals "/Back" and
     * "/Good". Any other code is passed on as its decimal text, so 9 becomes "9". Does nothing
     * when there is no reference or the reference yields null.
     */
    private void dispatchGesture(final int gesture) {
        if (null != commandListenerRef) {
            OnASRCommandListener commandListener = commandListenerRef.get();
            if (commandListener != null) {
                String action = gesture + "";
                switch (gesture) {
                    case 1:
                        action = DMAction.PATH_PREVIOUS;
                        break;
                    case 2:
                        action = DMAction.PATH_NEXT;
                        break;
                    case 3:
                        action = DMAction.PATH_PLAY;
                        break;
                    case 4:
                        action = DMAction.PATH_PAUSE;
                        break;
                    case 5:
                        action = "/Back";
                        break;
                    case 6:
                        action = "/Good";
                        break;
                    case 7:
                        action = DMAction.PATH_DOWN;
                        break;
                    default:
                        break;
                }
                // Every gesture reaches the listener as an NLP result under GESTURE_EVENT_NAME,
                // with an empty JSON object as payload.
                commandListener.onNLPResult(GESTURE_EVENT_NAME, action, "{}", null);
            }
        }
    }

    private void registerGesture() {
        String key = resolveClientKey();

        GestureManager.getInstance(mContext).startGesture(this.clientId, this.gestureType, this.gestureTips, this.getBinder(), key);
        // Registers this client with the router for the gesture server's name. stopGesture removes
        // that registration only when GestureManager reports that the stop succeeded.
        Router.getRouter(this.mContext, "com.alibaba.ailabs.genie.assistant.server").registerServerConnectionByName(GestureManager.getServerName(), this, true);
    }

    public String getClientKey() {
        return clientKey;
    }

    @Override
    public synchronized void onServerStatusChange(String serverName, IBinder binder) {
        if (ASRManager.SERVER_NAME.equalsIgnoreCase(serverName)) {
            super.onServerStatusChange(serverName, binder);
        } else if ("com.alibaba.ailabs.genie.assistant.gestures".equalsIgnoreCase(serverName)) {
            if (gestureEnabled) {
                registerGesture();
            } else {
                stopGesture();
            }
        }
    }

    @Override
    protected Bundle onCommu(int cmd, Bundle data) {
        // Command 1 updates ASR status and returns null, commands 2–4 return the inherited
        // handlers' results, and command 0 carries a gesture. Unknown commands return null.
        Bundle back = null;
        if (cmd == 1) {
            onAsrStatusUpdate(data);
        } else if (cmd == 2) {
            return AbstractCommu.getBundle(getAppContextData());
        } else if (cmd == 3) {
            return handleRequest(data);
        } else if (cmd == 4) {
            return AbstractCommu.getBundle(handleAsrCommand(data).getResult());
        } else if (cmd == 0) {
            // 手势事件
            String action = AbstractCommu.getString(data);
            if (null != action) {
                // The gesture arrives as decimal text. Dispatch is posted to AbstractCommu's main
                // handler, so the reply true is returned before the listener runs.
                final int gesture = Integer.parseInt(action);
                AbstractCommu.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchGesture(gesture);
                    }
                });
            }

            return AbstractCommu.getBundle(true);
        }

        return back;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    /**
     * 停止手势监听
     */
    public synchronized void stopGesture() {
        String key = resolveClientKey();
        // Cleared before the stop request, so a later gesture-server status change stops gestures
        // rather than re-registering them.
        this.gestureEnabled = false;
        boolean isStop = GestureManager.getInstance(mContext).stopGesture(this.clientId);
        if (isStop) {
            Router.getRouter(mContext, "com.alibaba.ailabs.genie.assistant.server").unregisterServerConnectionByName(GestureManager.getServerName(), this);
        }
    }

    /**
     * 根据指定对应的手势进行监听,该方法已废弃请使用  {@link GenieClient#startGestureByTips(Map)}
     *
     * @param type 手势类型
     * @param tips 手势对应的提示
     */
    @Deprecated
    public synchronized void startGestureByType(int type, Map<Integer, String> tips) {
        // Keeps the caller's type and map as given, with no filtering against GESTURE_CODES.
        this.gestureEnabled = true;
        this.gestureTips = tips;
        this.gestureType = type;

        registerGesture();
    }

    /**
     * 根据指定对应的手势提示进行监听,这里只需要传入要监听的手势即可
     *
     * @param tips <手势，提示说明>
     */

    public synchronized void startGestureByTips(Map<String, String> tips) {
        // A null map leaves the previous gesture state untouched.
        if (tips == null) {
            return;
        }

        // The type is rebuilt from zero by OR-ing the code of each name found in GESTURE_CODES;
        // unknown names are dropped. If no name matches, registration still happens with type 0.
        this.gestureEnabled = true;
        this.gestureType = 0;

        this.gestureTips = new HashMap<>();

        Map<String, Integer> codes = OnGestureListener.GESTURE_CODES;
        for (String key : tips.keySet()) {
            if (codes.containsKey(key)) {

                int code = codes.get(key);
                // For names with codes 1 and 2, gestureType becomes 1 | 2 = 3 and the tips map
                // becomes {1: tip, 2: tip}.
                this.gestureType |= code;
                this.gestureTips.put(code, tips.get(key));
            }
        }


        registerGesture();
    }
}
