/*
 * Builds the JSON messages the plugins send back through a OneServiceCallback, and converts device
 * and command data to JSON. Listener events share one shape, {"onEvent":{...},"event_key":...},
 * and registration replies use {"onAdd":{"listenerId":...}}, so a caller tells them apart by the
 * top-level field. Exceptions are logged and not rethrown; one raised before callback.success
 * means no message is sent.
 */
package com.alibaba.wow.agentRuntime.plugin;

import com.alibaba.wow.agentRuntime.command.CommandInfo;
import com.alibaba.wow.agentRuntime.status.DeviceInfo;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    private static final String TAG = "Util";

    /**
     * Wraps a ready-made data object as the onEvent payload. success is called before logging, so
     * a later failure, such as a null data whose toString throws, is only logged.
     */
    public static <T> void onEvent(String eventKey, JSONObject data,
                                OneServiceCallback callback) {
            try {
                JSONObject result = new JSONObject();
                result.put("onEvent",data);
                result.put("event_key",eventKey);
                callback.success(result);
                LogUtils.e(TAG,"UtilOnEvent，eventKey："+eventKey+", data："+ data.toString());
            }catch (Throwable e){
                LogUtils.e(TAG,"UtilOnEvent: " + e.getMessage());
            }

    }



    /**
     * Sends {"onEvent":{"key":key},"event_key":eventKey}; a null key leaves "key" out of data.
     */
    public static <T> void onEvent(String eventKey, String key,
                                OneServiceCallback callback) {
        try {
            JSONObject result = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("key",key);
            result.put("onEvent",data);
            result.put("event_key",eventKey);
            callback.success(result);
        } catch (JSONException e) {
            LogUtils.e(TAG,"onEvent: " + e.getMessage());
        }
    }

    /**
     * Sends {"onEvent":{"key":key,"value":taskInfo},"event_key":listenerId}. A null taskInfo leaves
     * out "value", because org.json put with null removes the key.
     */
    public static <T> void onEvent(String listenerId, String key,String taskInfo,
                                OneServiceCallback callback) {
        try {
            JSONObject result = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("key",key);
            data.put("value",taskInfo);
            result.put("onEvent",data);
            result.put("event_key",listenerId);
            callback.success(result);
            LogUtils.e(TAG,"UtilOnEvent，eventKey："+listenerId +", key："+ key +", taskInfo："+ taskInfo);
        }catch (Throwable e){
            LogUtils.e(TAG,"UtilOnEvent: " + e.getMessage());
        }

    }

    /**
     * For example, name "a" and plugin "b" give "a_b".
     */
    public static String getEventKey(String name, String pluginName){
        return name + "_" + pluginName;
    }

    /**
     * Both plugins call this once per registration, after the listener is stored and attached.
     */
    public static void onAdd(String listenerId, OneServiceCallback callback) {
        try {
            JSONObject result = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("listenerId",listenerId);
            result.put("onAdd",data);
            callback.success(result);
        } catch (JSONException e) {
            LogUtils.e(TAG,"onAdd: " + e.getMessage());
        }
    }

    /**
     * Masks to 0-255 before formatting, so a byte of -1 becomes 0xFF and not a sign-extended
     * value.
     */
    public static String byteToHex(byte num) {
        return String.format("0x%02X", num&0xff);
    };

    /**
     * Copies four DeviceInfo fields, and org.json leaves out a null one. If deviceInfo is null,
     * the exception is logged and an empty object is returned.
     */
    public static JSONObject deviceInfoToJSONObject(DeviceInfo deviceInfo) {
        JSONObject deviceInfojsonObject = new JSONObject();

        try {
            deviceInfojsonObject.put("UUID", deviceInfo.UUID);
            deviceInfojsonObject.put("btMac", deviceInfo.btMac);
            deviceInfojsonObject.put("btName", deviceInfo.btName);
            deviceInfojsonObject.put("state", deviceInfo.state);

        } catch (Throwable e) {
            LogUtils.e(TAG,"deviceInfoToJSONObject: " + e.getMessage());
        }

        return deviceInfojsonObject;
    }


    /**
     * A null commandInfo gives an empty object. Otherwise namespace and command become hex strings
     * via byteToHex, and an unset data becomes the string "{}", so the data field is present
     * either way.
     */
    public static JSONObject transferCommandInfo(CommandInfo<Byte> commandInfo) {
        JSONObject commandInfoJSONObject = new JSONObject();
        if (commandInfo == null){
            return commandInfoJSONObject;
        }
        try {
            if (commandInfo.namespace != null) {
                Byte namespace = commandInfo.namespace;
                commandInfoJSONObject.put("namespace", Util.byteToHex(namespace.byteValue()));
            }

            if (commandInfo.command != null) {
                Byte command = commandInfo.command;
                commandInfoJSONObject.put("command", Util.byteToHex(command.byteValue()));
            }

            if (commandInfo.data != null) {
                String data = commandInfo.data;
                commandInfoJSONObject.put("data", data);
            } else {
                commandInfoJSONObject.put("data", "{}");
            }

            if (commandInfo.extend != null) {
                Object extend = commandInfo.extend;
                commandInfoJSONObject.put("extend", extend);
            }

            // dataType is written as the string from getDataTypeStr, not as the enum.
            if (commandInfo.dataType != null) {
                commandInfoJSONObject.put("dataType", commandInfo.getDataTypeStr());
            }
        }catch (JSONException e) {
            LogUtils.e(TAG,"transferCommandInfo: " + e.getMessage());
        }

        return commandInfoJSONObject;
    }

    /**
     * Maps a hex type string back to its enum: "0x00" to RAW_DATA, "0x02" to CBOR_DATA, and "0x01"
     * or any other string to JSON_DATA. A null string throws NullPointerException from the switch.
     */
    public static CommandInfo.GMA_DATA_TYPE parseDataType(String jsonStr) {
        CommandInfo.GMA_DATA_TYPE ret;
        switch (jsonStr) {
        case "0x00":
            ret = CommandInfo.GMA_DATA_TYPE.RAW_DATA;
            break;
        case "0x02":
            ret = CommandInfo.GMA_DATA_TYPE.CBOR_DATA;
            break;
        case "0x01":
        default:
            ret = CommandInfo.GMA_DATA_TYPE.JSON_DATA;
            break;
        }

        return ret;
    }

}
