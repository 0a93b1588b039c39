// Stand-in for the glasses link SDK (com.gpass.connectivity): frames messages as JSON, sends them through the
// IDeviceConnectable the host hands in, and dispatches incoming messages to the listener registered for their action.
package com.gpass.connectivity.manager;

import com.gpass.connectivity.ConnectivityException;
import com.gpass.connectivity.IDeviceConnectable;
import com.gpass.connectivity.OnReceivedListener;
import com.gpass.connectivity.mode.AGSRequireData;
import com.gpass.connectivity.mode.AGSResponseData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AGSConnectivityManager {
    private static volatile AGSConnectivityManager instance;
    private final Map<String, OnReceivedListener> listeners = new ConcurrentHashMap<>();
    private final Map<String, String> extInfo = new HashMap<>();
    private volatile IDeviceConnectable connectable;

    public static AGSConnectivityManager getInstance() {
        if (instance == null) {
            synchronized (AGSConnectivityManager.class) {
                if (instance == null) {
                    instance = new AGSConnectivityManager();
                }
            }
        }
        return instance;
    }

    public void init(Map<String, String> ext) {
        extInfo.clear();
        if (ext != null) {
            extInfo.putAll(ext);
        }
    }

    public void initDeviceConnectable(IDeviceConnectable deviceConnectable) {
        connectable = deviceConnectable;
    }

    public void addReceivedListener(String action, OnReceivedListener listener) {
        if (action != null && listener != null) {
            listeners.put(action, listener);
        }
    }

    public void asyncSendData(AGSRequireData data) throws ConnectivityException {
        IDeviceConnectable c = connectable;
        if (c == null || !c.supportASync()) {
            throw new ConnectivityException("NOT_CONNECTED", "no async device link");
        }
        c.onAsyncSendData(encode(data));
    }

    public AGSResponseData sendData(AGSRequireData data) throws ConnectivityException {
        IDeviceConnectable c = connectable;
        if (c == null || !c.supportSync()) {
            throw new ConnectivityException("NOT_CONNECTED", "no sync device link");
        }
        String reply = c.onSendData(encode(data));
        if (reply == null || reply.isEmpty()) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(reply);
            AGSResponseData r = new AGSResponseData();
            r.type = o.optInt("type");
            r.traceId = o.optString("traceId", null);
            r.data = o.optString("data", null);
            r.code = o.optString("code", null);
            String bin = o.optString("binaryData", null);
            r.binaryData = bin == null ? null : Base64.getDecoder().decode(bin);
            return r;
        } catch (JSONException | IllegalArgumentException e) {
            throw new ConnectivityException("BAD_REPLY", e.getMessage());
        }
    }

    /** Parses one incoming message, runs the listener of its action and returns the encoded reply ("" for none). */
    public String onDataReceived(String raw) throws ConnectivityException {
        AGSRequireData req;
        try {
            JSONObject o = new JSONObject(raw);
            req = new AGSRequireData();
            req.type = o.optInt("type");
            req.traceId = o.optString("traceId", null);
            req.action = o.optString("action", null);
            req.data = o.optString("data", null);
            req.additionData = o.optString("additionData", null);
            String bin = o.optString("binaryData", null);
            req.binaryData = bin == null ? null : Base64.getDecoder().decode(bin);
            JSONObject ext = o.optJSONObject("extInfo");
            if (ext != null) {
                req.extInfo = new HashMap<>();
                for (Iterator<String> it = ext.keys(); it.hasNext(); ) {
                    String k = it.next();
                    req.extInfo.put(k, ext.optString(k));
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            throw new ConnectivityException("BAD_MESSAGE", e.getMessage());
        }
        OnReceivedListener listener = req.action == null ? null : listeners.get(req.action);
        if (listener == null) {
            return "";
        }
        AGSResponseData resp = listener.onReceiveData(req);
        if (resp == null) {
            return "";
        }
        try {
            JSONObject o = new JSONObject();
            o.put("type", resp.type);
            o.put("traceId", resp.traceId != null ? resp.traceId : req.traceId);
            o.put("action", req.action);
            o.putOpt("data", resp.data);
            o.putOpt("code", resp.code);
            if (resp.binaryData != null) {
                o.put("binaryData", Base64.getEncoder().encodeToString(resp.binaryData));
            }
            return o.toString();
        } catch (JSONException e) {
            throw new ConnectivityException("BAD_REPLY", e.getMessage());
        }
    }

    private String encode(AGSRequireData data) throws ConnectivityException {
        try {
            JSONObject o = new JSONObject();
            o.put("type", data.type);
            o.putOpt("traceId", data.traceId);
            o.putOpt("action", data.action);
            o.putOpt("data", data.data);
            o.putOpt("additionData", data.additionData);
            if (data.binaryData != null) {
                o.put("binaryData", Base64.getEncoder().encodeToString(data.binaryData));
            }
            if (data.extInfo != null) {
                o.put("extInfo", new JSONObject(data.extInfo));
            }
            return o.toString();
        } catch (JSONException e) {
            throw new ConnectivityException("BAD_MESSAGE", e.getMessage());
        }
    }
}
