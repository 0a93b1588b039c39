/*
 * Holds one gesture subscriber reached over a binder through CommuClient: its type bit mask,
 * client id, key, and tip texts keyed by gesture code. The server fills it through the setters
 * after parsing a start request. It uses isSame to tell whether a request repeats the running one,
 * and onGesture to pass a recognized gesture back to the client.
 */
package com.alibaba.ailabs.geniesdk.ave.gesture;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

import java.util.Map;

public class GestureInfo extends CommuClient {
    /**
     * Method code sent through callBooleanMethod to deliver a gesture result to the client.
     */
    private static final int GESTURE_RESULT = 0;
    private int type;
    private String clientId;
    private String clientKey;
    private Map<Integer, String> tips;


    public GestureInfo(Context context, IBinder binder, AbstractCommu.BinderDeathListener binderDeathListener) {
        super(context, binder, binderDeathListener);
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public Map<Integer, String> getTips() {
        return tips;
    }

    public int getType() {
        return type;
    }

    /**
     * Records match when client id, type and every tip text match; clientKey is ignored. A null
     * tips map on either side never matches. Example: same id and type with tips {1:"a"} and
     * {2:"a"} fails, because other.get(1) is null.
     */
    public boolean isSame(GestureInfo clientInfo) {
        if (clientInfo == null) {
            return false;
        }
        if (!TextUtils.equals(clientInfo.getClientId(), getClientId()) || clientInfo.getType() != getType()) {
            return false;
        }
        Map<Integer, String> other = clientInfo.getTips();
        if (other == null || tips == null || other.size() != tips.size()) {
            return false;
        }
        for (Integer key : tips.keySet()) {
            if (!TextUtils.equals(tips.get(key), other.get(key))) {
                return false;
            }
        }
        return true;
    }

    public boolean onGesture(int type) {
        // The gesture code travels as its decimal string in the bundle, so 3 is sent as "3".
        return callBooleanMethod(GESTURE_RESULT, getBundle(String.valueOf(type)));
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setTips(Map<Integer, String> tips) {
        this.tips = tips;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "GestureInfo{" +
                ", type=" + type +
                ", clientId='" + clientId + '\'' +
                ", clientKey='" + clientKey + '\'' +
                "tips=" + tips +
                '}';
    }
}
