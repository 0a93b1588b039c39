/*
 * Exposes device and gateway command messaging, TTS control and a few runtime switches as service
 * methods that forward to RuntimeAPI and report through OneServiceCallback. Gateway commands carry
 * string fields, while device commands have their hex command and namespace strings converted to
 * single bytes. Register calls wrap the callback in an observer, file it under its namespace and a
 * generated listener id in one of two nested maps, and hand it to RuntimeAPI. Unregister calls
 * look observers up in those maps and remove them from both RuntimeAPI and the map.
 */
package com.alibaba.wow.agentRuntime.plugin;

import com.alibaba.wow.agentRuntime.api.RuntimeAPI;
import com.alibaba.wow.agentRuntime.command.CommandInfo;
import com.alibaba.wow.agentRuntime.command.IAGUICommandObserve;
import com.alibaba.wow.agentRuntime.command.IGMACommandObserve;
import com.alibaba.wow.agentRuntime.command.IResponseCallback;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.service.agentruntime.ICmdCommunicationService;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
@OneServicePlugin(group = "InteractService", name = CmdCommunicationPlugin.PLUGIN_NAME)
public class CmdCommunicationPlugin extends BaseOneServicePlugin implements ICmdCommunicationService {

    private static final String TAG = "CmdCommunication";
    static final String PLUGIN_NAME = "CmdCommunication";

    /**
     * Shared by gateway and device registrations, so listener ids are unique across both maps
     * within one plugin instance.
     */
    private final AtomicInteger incrementalListenerId = new AtomicInteger(0);

    /**
     * The first id produced is "listener_id#CmdCommunication1", the second ends in 2, and so on;
     * incrementAndGet keeps concurrent registrations from getting the same number.
     */
    private String generateListenerId() {
        return "listener_id#" + PLUGIN_NAME + incrementalListenerId.incrementAndGet();
    }

    /**
     * ns->listenerId->listener。用于注销使用
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, IAGUICommandObserve>> mAGUIObserves = new ConcurrentHashMap<>();
    /**
     * Same layout as mAGUIObserves but for device observers. Keys are the namespace strings
     * exactly as the caller sent them, so "0x1a" and "0x1A" are separate entries even though both
     * parse to byte 26.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, IGMACommandObserve>> mGMAObserves = new ConcurrentHashMap<>();

    @OneServiceMethod
    @Override
    public void setDisabledTtsId(String tid, OneServiceCallback callback) {
        try {
            JSONObject ret = new JSONObject();
            // The tid must be a decimal integer string. A missing value arrives as "", which, like
            // "abc", makes parseInt throw; that is reported through callback.failed with code
            // "-1".
            ret.put("result", RuntimeAPI.setDisabledTtsId(Integer.parseInt(tid)));
            callback.success(ret);
        } catch (Throwable t) {
            LogUtils.e(TAG,"setDisabledTtsId: " + t.getMessage());
            callback.failed("-1", t.getMessage(), "");
        }
    }

    @OneServiceMethod
    @Override
    public void setTranslateSpeakerMode(boolean enable, OneServiceCallback callback) {
        try {
            RuntimeAPI.setTranslateSpeakerMode(enable);
            callback.success();
        } catch (Throwable t) {
            LogUtils.e(TAG, "setTranslateSpeakerMode: " + t.getMessage());
            callback.failed("-1", t.getMessage(), "");
        }
    }

    @OneServiceMethod
    @Override
    public void setTranslateSpeakerModeRecordOn(boolean enable, OneServiceCallback callback) {
        try {
            RuntimeAPI.setTranslateSpeakerModeRecordOn(enable);
            callback.success();
        } catch (Throwable t) {
            LogUtils.e(TAG, "setTranslateSpeakerModeRecordOn: " + t.getMessage());
            callback.failed("-1", t.getMessage(), "");
        }
    }

    @OneServiceMethod
    @Override
    public void enableConnect(boolean enable, OneServiceCallback callback) {
        try {
            RuntimeAPI.enableConnect(enable);
            callback.success();
        } catch (Throwable t) {
            LogUtils.e(TAG, "enableConnect: " + t.getMessage());
            callback.failed("-1", t.getMessage(), "");
        }
    }

    @OneServiceMethod
    @Override
    public void stopTTS(String tid, OneServiceCallback callback) {
        try {
            JSONObject ret = new JSONObject();
            // Same tid parsing as setDisabledTtsId; the RuntimeAPI result is returned under
            // "success" rather than "result".
            ret.put("success", RuntimeAPI.stopTTS(Integer.parseInt(tid)));
            callback.success(ret);
        } catch (Throwable t) {
            LogUtils.e(TAG, "stopTTS: " + t.getMessage());
            callback.failed("-1", t.getMessage(), "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OneServiceMethod
    @Override
    public void sendGatewayCommand(JSONObject params, OneServiceCallback callback) {

        final CommandInfo<String> commandInfo = new CommandInfo<>();

        try {

            // Each field is copied only when its key exists, so absent keys leave the CommandInfo
            // defaults in place; values of other JSON types are turned into strings by optString.
            if (params.opt("command") != null) {
                commandInfo.command = params.optString("command");
            }
            if (params.opt("namespace") != null) {
                commandInfo.namespace = params.optString("namespace");
            }
            if (params.opt("extend") != null) {
                commandInfo.extend = params.optString("extend");
            }
            if (params.opt("data") != null) {
                commandInfo.data = params.optString("data");
            }
            // requestType defaults to 0 and is copied through without checking its value.
            commandInfo.requestType = params.optInt("requestType", 0);
            commandInfo.commandType = CommandInfo.COMMAND_TYPE.AGUI_TYPE;
            // With direct set, success is reported as soon as the command is handed over, with no
            // response payload; otherwise the callback waits for the asynchronous response.
            boolean direct = params.optBoolean("direct", false);
            if (direct) {
                RuntimeAPI.sendAGUICommandDirect(commandInfo);
                callback.success();
            } else {
                RuntimeAPI.sendAGUICommand(commandInfo, new IResponseCallback<String>() {
                    @Override
                    public void onFail() {
                        callback.failed("failed", "failed", "AGUI not init");
                    }

                    @Override
                    public void onSuccess(CommandInfo<String> data) {
                        try {
                            // The response is returned as the JSON parsed from
                            // CommandInfo.toJsonString(); a parse failure is only logged.
                            JSONObject jsonObject = new JSONObject(data.toJsonString());
                            callback.success(jsonObject);
                        } catch (JSONException e) {
                            LogUtils.e(TAG,"sendGMACommand: " + e.getMessage());
                        }
                    }
                });
            }
        } catch (Throwable t) {
            LogUtils.i("TAG", "sendAGUICommand: " + t.getMessage());
            callback.failed("-1", "params format err", "");
        }
    }

    @OneServiceMethod
    @Override
    public void registerGatewayCommandObserver(String ns, OneServiceCallback callback) {

        // The id is created before the map lookup so the observer closure below can capture it and
        // tag each event with it.
        String listenerId = generateListenerId();
        ConcurrentHashMap<String, IAGUICommandObserve> mListenerIdMaps = mAGUIObserves.get(ns);
        if (mListenerIdMaps == null) {
            mListenerIdMaps = new ConcurrentHashMap<>();
            mAGUIObserves.put(ns, mListenerIdMaps);
        }

        // Each incoming gateway command is serialized to JSON and passed to Util.onEvent with this
        // registration's id and the original callback, so one callback receives every later event
        // for this namespace.
        IAGUICommandObserve listener = new IAGUICommandObserve() {
            @Override
            public void onAGUICommand(CommandInfo<String> commandInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(commandInfo.toJsonString());
                    Util.onEvent(listenerId,jsonObject,callback);
                } catch (JSONException e) {
                    LogUtils.e(TAG,"registerGatewayCommandObserver: " + e.getMessage());
                }
            }
        };

        mListenerIdMaps.put(listenerId, listener);
        RuntimeAPI.registerAGUICommandObserve(ns, listener);
        // The observer is already stored in the map under its id before RuntimeAPI registration,
        // so unregisterGatewayCommandObserver can find it once the id has been passed to
        // Util.onAdd with the callback.
        Util.onAdd(listenerId,callback);
    }

    @OneServiceMethod
    @Override
    public void unregisterGatewayCommandObserver(JSONObject params, OneServiceCallback callback) {
        // optString yields "" when "namespace" is missing, which is why the emptiness check stands
        // in for a null check.
        String ns = params.optString("namespace");
        if (ns.isEmpty()) {
            callback.failed("-1", "ns is null", "");
            return;
        }
        ConcurrentHashMap<String, IAGUICommandObserve> observeMap = mAGUIObserves.get(ns);
        if (observeMap == null) {
            callback.failed("-1", "observeMap is null", "");
            return;
        }
        // An empty listenerId removes every observer in the namespace. ConcurrentHashMap tolerates
        // the removals inside forEach, and the now-empty inner map stays in mAGUIObserves.
        String listenerId = params.optString("listenerId");
        if (listenerId.isEmpty()) {
            observeMap.forEach((id, observe) -> {
                RuntimeAPI.unregisterAGUICommandObserve(ns, observe);
                observeMap.remove(id);
            });
        } else {
            IAGUICommandObserve observe = observeMap.get(listenerId);
            // An id not found in this namespace leaves every observer in place and reports failure.
            if (observe == null) {
                callback.failed("-1", "listenerId not found", "");
                return;
            }
            RuntimeAPI.unregisterAGUICommandObserve(ns, observe);
            observeMap.remove(listenerId);
        }
        callback.success();
    }

    @OneServiceMethod
    @Override
    public void sendDeviceCommand(JSONObject params, OneServiceCallback callback) {

        // Device commands use byte-valued fields, parsed from "0x"-prefixed hex strings.
        final CommandInfo<Byte> commandInfo = new CommandInfo<>();
        try {
            if (params.opt("command") != null) {
                String commandHex = params.optString("command");
                // At least two hex digits must follow the prefix: "0x1" is rejected and "0x1A"
                // gives 26. "0x1FF" parses to 511, and the cast keeps only the low eight bits,
                // giving -1. Non-hex digits make parseInt throw, which lands in the outer catch.
                if (commandHex.startsWith("0x") && commandHex.length() >= 4) {
                    commandInfo.command = (byte) Integer.parseInt(commandHex.substring(2), 16);
                } else {
                    callback.failed("-1", "command format err", "");
                    return;
                }
            }
            if (params.opt("namespace") != null) {
                String namespaceHex = params.optString("namespace");
                if (namespaceHex.startsWith("0x") && namespaceHex.length() >= 4) {
                    commandInfo.namespace = (byte) Integer.parseInt(namespaceHex.substring(2), 16);
                } else {
                    callback.failed("-1", "namespace format err", "");
                    return;
                }
            }
            if (params.opt("extend") != null) {
                // extend is numeric here, unlike on the gateway path, and is narrowed to a byte,
                // so 300 becomes 44.
                commandInfo.extend = (byte) params.optInt("extend");
            }
            if (params.opt("data") != null) {
                commandInfo.data = params.optString("data");
            }
            if (params.opt("dataType") != null) {
                commandInfo.dataType = Util.parseDataType(params.optString("dataType"));
            }
            commandInfo.requestType = params.optInt("requestType", 0);
            commandInfo.commandType = CommandInfo.COMMAND_TYPE.GMA_TYPE;

            IResponseCallback<Byte> responseCallback = new IResponseCallback<Byte>() {
                @Override
                public void onFail() {
                    callback.failed("failed", "failed", "GMA not init");
                }

                @Override
                public void onSuccess(CommandInfo<Byte> data) {
                    callback.success(Util.transferCommandInfo(data));
                }
            };
            // Only request types 0 and 2 are sent. Type 0 waits for a response through
            // responseCallback; type 2 sends with no response callback and so never completes the
            // caller's callback.
            if (commandInfo.requestType == 0) {
                RuntimeAPI.sendGMACommand(commandInfo, responseCallback);
            } else if (commandInfo.requestType == 2) {
                RuntimeAPI.sendGMACommand(commandInfo, null);
            } else {
                // Any other type, for example 1, is refused only after all fields have been
                // parsed.
                LogUtils.i(TAG,"requestType not support: " + commandInfo.requestType);
                callback.failed("-1", "requestType not support", "");
            }
        } catch (Throwable t) {
            LogUtils.i("TAG", "sendGMACommand: " + t.getMessage());
            callback.failed("-1", "params format err", "");
        }
    }

    @OneServiceMethod
    @Override
    public void registerDeviceCommandObserver(String ns, OneServiceCallback callback) {

        String listenerId = generateListenerId();
        ConcurrentHashMap<String, IGMACommandObserve> mListenerIdMaps = mGMAObserves.get(ns);
        if (mListenerIdMaps == null) {
            mListenerIdMaps = new ConcurrentHashMap<>();
            mGMAObserves.put(ns, mListenerIdMaps);
        }

        IGMACommandObserve listener = new IGMACommandObserve() {
            @Override
            public void onGMACommand(CommandInfo<Byte> commandInfo) {
                if (commandInfo != null){
                    Util.onEvent(listenerId,Util.transferCommandInfo(commandInfo),callback);
                }
            }
        };

        mListenerIdMaps.put(listenerId, listener);
        // The namespace string is checked with the same hex rule as sendDeviceCommand; the
        // original string stays the map key, while RuntimeAPI receives the parsed byte.
        if (ns.startsWith("0x") && ns.length() >= 4) {
            try {
                RuntimeAPI.registerGMACommandObserve((byte) Integer.parseInt(ns.substring(2), 16), listener);
                Util.onAdd(listenerId,callback);
            } catch (NumberFormatException e) {
                callback.failed("-1", "namespace format err", "");
            }
        } else {
            callback.failed("-1", "namespace format err", "");
        }
    }

    @OneServiceMethod
    @Override
    public void unregisterDeviceCommandObserver(JSONObject params, OneServiceCallback callback) {

        // Lookup uses the raw string, so the namespace must match the registration call character
        // for character before it is parsed to a byte.
        String ns = params.optString("namespace");
        if (ns.isEmpty()) {
            callback.failed("-1", "ns is null", "");
            return;
        }
        ConcurrentHashMap<String, IGMACommandObserve> observeMap = mGMAObserves.get(ns);
        if (observeMap == null) {
            callback.failed("-1", "observeMap is null", "");
            return;
        }
        if (ns.startsWith("0x") && ns.length() >= 4) {
            byte namespaceByte;
            try {
                namespaceByte = (byte) Integer.parseInt(ns.substring(2), 16);
            } catch (NumberFormatException e) {
                callback.failed("-1", "namespace format err", "");
                return;
            }

            String listenerId = params.optString("listenerId");
            // An empty listenerId clears all observers under this namespace, unregistering each
            // with the parsed byte before removing it from the map.
            if (listenerId.isEmpty()) {
                final byte tmpNamespace = namespaceByte;
                observeMap.forEach((id, observe) -> {
                    RuntimeAPI.unregisterGMACommandObserve(tmpNamespace, observe);
                    observeMap.remove(id);
                });
            } else {
                IGMACommandObserve observe = observeMap.get(listenerId);
                RuntimeAPI.unregisterGMACommandObserve(namespaceByte, observe);
                observeMap.remove(listenerId);
            }
            // Success is reported for both the remove-all path and the single-id path.
            callback.success();
        } else {
            callback.failed("-1", "namespace format err", "");
        }
    }
}
