/*
 * Mutable carrier for one command in either protocol: String type arguments serve AGUI and Byte
 * ones serve GMA, while data is always a string. channelId and msgId start at -1 as the unset
 * marker, and requestType starts at 0, so a new command asks for a reply unless changed.
 */
package com.alibaba.wow.agentRuntime.command;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

/**
 * 信令结构体
 */
public class CommandInfo<T> {

    public T namespace;// 命名空间
    public T command;// 命令名
    public String data;// 命令内容
    public T extend;// 扩展字段

    public byte channelId = -1; // 通道号

    public int requestType = 0; // 是否需要回复， 0:需要回复, 1:不需要回复
    public byte msgId = -1;

    public GMA_DATA_TYPE dataType = GMA_DATA_TYPE.JSON_DATA;   // gma 控制指令中 data数据的类型 json类型/raw类型/cbor类型
    public COMMAND_TYPE commandType;// gma 指令 or agui 指令

    /**
     * Maps a type byte to the enum without storing it in dataType; unknown bytes such as 0x05 fall
     * back to JSON_DATA, as 0x01 does.
     */
    public GMA_DATA_TYPE getDataType(byte typeId) {
        switch (typeId) {
            case 0x00:
                return GMA_DATA_TYPE.RAW_DATA;
            case 0x01:
                return GMA_DATA_TYPE.JSON_DATA;
            case 0x02:
                return GMA_DATA_TYPE.CBOR_DATA;
            default:
                return GMA_DATA_TYPE.JSON_DATA;
        }
    }

    /**
     * Inverse of getDataType as a hex string, e.g. CBOR_DATA gives "0x02".
     */
    public String getDataTypeStr() {
        String type = "0x01";
        switch (dataType) {
            case RAW_DATA:
                type = "0x00";
                break;
            case JSON_DATA:
                type = "0x01";
                break;
            case CBOR_DATA:
                type = "0x02";
                break;
        }

        return type;
    }

    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("namespace", namespace);
        jsonObject.put("command", command);
        // A null data is written as the string "{}", so the data key is always present.
        if (data != null) {
            jsonObject.put("data", data);
        } else {
            jsonObject.put("data", "{}");
        }
        jsonObject.put("extend", extend);
        return jsonObject.toJSONString();
    }

    @NonNull
    @Override
    public String toString() {
        return "namespace = " + namespace + " command = " + command + " data = " + data;
    }

    public enum COMMAND_TYPE {
        GMA_TYPE,
        AGUI_TYPE;
    }

    public enum GMA_DATA_TYPE {
        RAW_DATA,
        JSON_DATA,
        CBOR_DATA
    }
}
