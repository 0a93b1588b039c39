/*
 * Bridges the agent runtime's CommandInfo objects and the GMA client in both directions. The
 * constructor subscribes one shared listener to every GMA namespace whose value is greater than
 * WIFI_NAMESPACE's. Each incoming message is copied into a CommandInfo, its payload is decoded by
 * setDataByType, and the result goes to whichever CommandCallback registerCommandCallback last
 * stored. sendCommand works the other way: it turns a CommandInfo into a GMAMessageData and sends
 * it. The device's reply is converted back through the same setDataByType before it reaches the
 * caller's IResponseCallback.
 */
package com.alibaba.wow.agentRuntime.command;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wow.agentRuntime.utils.RuntimeUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMAClient;
import com.alibaba.wow.commonservice.gma.GMACommandDataReceiverListener;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMARawData;
import com.alibaba.wow.commonservice.gma.ResponseDataCallback;

import java.util.HashMap;

import org.json.JSONException;

public class GMAProxy implements ICommandProxy<Byte> {

    private final static String TAG = "AgentRunTime_GMAProxy";
    /**
     * Single receiver for incoming commands. It is null until the first registerCommandCallback,
     * and each later call replaces it rather than adding another.
     */
    private CommandCallback<Byte>   mCallback;

    /**
     * Shared by every namespace subscription made in the constructor, so one conversion path
     * serves all of them.
     */
    private final GMACommandDataReceiverListener mCommandListener = new GMACommandDataReceiverListener( ) {
        @Override
        public void onReceiveCommandData(GMAMessageData message) throws JSONException {
            LogUtils.d(TAG, "receive device command = " + message.toString());
            CommandInfo<Byte> commandInfo = new CommandInfo<>();
            commandInfo.namespace = message.nameSpace.value();
            commandInfo.command   = message.commandId;
            commandInfo.dataType  = commandInfo.getDataType( message.getCommandDataType().value());
            commandInfo.channelId = message.getChannelId().value();
            commandInfo.msgId     = message.msgId;
            setDataByType(commandInfo, message.commandData);
            // Commands that arrive before a callback is registered are only logged and then
            // dropped.
            if (mCallback != null) {
                mCallback.onCommandReceive(commandInfo);
            }
        }
    };

    public GMAProxy() {
        addGMAListener();
    }

    private void addGMAListener() {
        for (GMAMessageData.GMAPDUNameSpace namespace: GMAMessageData.GMAPDUNameSpace.values()) {
            GMAClient gmaService = getGMAService();
            try {
                // Only namespaces whose value exceeds WIFI_NAMESPACE's are observed. A failure for
                // one namespace is caught, so the loop still subscribes the rest.
                if (namespace.value() > GMAMessageData.GMAPDUNameSpace.WIFI_NAMESPACE.value()) {
                    gmaService.addGMACommandDataReceiverObserver(namespace, mCommandListener);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public GMAClient getGMAService() {
        return GMAClient.getInstance();
    }

    @Override
    public void registerCommandCallback(CommandCallback<Byte> callback) {
        mCallback = callback;
    }

    @Override
    public void sendCommand(CommandInfo<Byte> commandInfo, IResponseCallback<Byte> callback) {
        GMAClient gmaService = getGMAService();
        GMAMessageData message;
        // requestType and namespace are used as ordinal indexes into the enum values() arrays. An
        // index out of range throws here, before the try block, so the caller gets the exception
        // instead of onFail.
        if (commandInfo.dataType == CommandInfo.GMA_DATA_TYPE.RAW_DATA) {
            message = new GMAMessageData(GMAMessageData.GMAPDURequestType.values()[commandInfo.requestType],
                    GMAMessageData.GMAPDUNameSpace.values()[commandInfo.namespace],
                    commandInfo.command,
                    commandInfo.data.getBytes());
        } else if (commandInfo.dataType == CommandInfo.GMA_DATA_TYPE.CBOR_DATA) {
            // For CBOR, the JSON text in data is parsed with fastjson into a HashMap and passed to
            // the constructor that takes a map.
            HashMap map = JSON.parseObject(commandInfo.data, HashMap.class);
            LogUtils.d(TAG, "hashMap = " + map);
            message = new GMAMessageData(
                    GMAMessageData.GMAPDURequestType.values()[commandInfo.requestType],
                    GMAMessageData.GMAPDUNameSpace.values()[commandInfo.namespace],
                    commandInfo.command, map);
        } else {
            message = new GMAMessageData(
                    GMAMessageData.GMAPDURequestType.values()[commandInfo.requestType],
                    GMAMessageData.GMAPDUNameSpace.values()[commandInfo.namespace],
                    commandInfo.command, commandInfo.data);
        }

        // A value of -1 in channelId or msgId means the new message keeps whatever value it
        // already holds.
        if (commandInfo.channelId != -1) {
            message.setChannelId(GMARawData.GMAPDUChannelId.values()[commandInfo.channelId]);
        }

        if (commandInfo.msgId != -1) {
            message.msgId = commandInfo.msgId;
        }

        try {
            gmaService.sendCommand(message, new ResponseDataCallback() {
                @Override
                public void onDeviceResponse(GMAMessageData.GMACommandDataType commandDataType, byte[] responseData) {
                    LogUtils.d(TAG, "onDeviceResponse reponseData = " + new String(responseData));
                    if (callback != null) {
                        // The reply copies namespace, command and extend from the request but not
                        // channelId or msgId. Its dataType comes from the device's response type.
                        CommandInfo<Byte> responseCommandInfo = new CommandInfo<>();
                        responseCommandInfo.namespace = commandInfo.namespace;
                        responseCommandInfo.command   = commandInfo.command;
                        responseCommandInfo.extend    = commandInfo.extend;
                        responseCommandInfo.dataType  = responseCommandInfo.getDataType(commandDataType.value());
                        setDataByType(responseCommandInfo, responseData);
                        callback.onSuccess(responseCommandInfo);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail();
            }
        }
    }

    /**
     * CBOR is converted to JSON text and relabelled JSON_DATA. If the conversion yields an empty
     * or null string, both data and the CBOR type are left unchanged. Every other type is decoded
     * as text with the platform default charset.
     */
    public void setDataByType(CommandInfo<Byte> commandInfo, byte[] data) {
        if (commandInfo.dataType == CommandInfo.GMA_DATA_TYPE.CBOR_DATA) {
            String jsonStr = RuntimeUtils.cborToJson(data);
            if (!TextUtils.isEmpty(jsonStr)) {
                commandInfo.data = jsonStr;
                commandInfo.dataType = CommandInfo.GMA_DATA_TYPE.JSON_DATA;
            }
        } else {
            commandInfo.data = new String(data);
        }
    }

}
