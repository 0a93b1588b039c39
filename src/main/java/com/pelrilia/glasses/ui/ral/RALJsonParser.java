/*
 * Converts between the RAL render frame JSON and RenderFrame and RenderCommand objects.
 * parseRenderFrame reads the frame fields and passes each command object to parseCommand. toJson
 * writes the same keys back in a fixed order. Property values are held as strings both ways, so a
 * nested object or number in properties comes back out of toJson as a JSON string, not as its
 * original type.
 */
package com.pelrilia.glasses.ui.ral;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Turns the RAL core's render frame JSON into a {@link RenderFrame}, and back.
 * Frame keys: frame_type, frame_id, session_id, timestamp, sequence_number, extend_data, commands;
 * command keys: operation, sys_id, parent_id, element_type, index, properties.
 */
public final class RALJsonParser {

    private RALJsonParser() {
    }

    /** Throws com.alibaba.fastjson.JSONException on malformed input; returns null for null or blank input. */
    public static RenderFrame parseRenderFrame(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        JSONObject obj = JSON.parseObject(json);
        if (obj == null) {
            return null;
        }
        RenderFrame frame = new RenderFrame();
        frame.setFrameType(obj.getString("frame_type"));
        frame.setFrameId(obj.getString("frame_id"));
        frame.setSessionId(obj.getString("session_id"));
        // A missing timestamp or sequence_number reads as 0. Missing string fields read as null.
        frame.setTimestamp(obj.getLongValue("timestamp"));
        frame.setSequenceNumber(obj.getIntValue("sequence_number"));
        frame.setExtendData(obj.getString("extend_data"));
        JSONArray commands = obj.getJSONArray("commands");
        if (commands != null) {
            for (int i = 0; i < commands.size(); i++) {
                JSONObject c = commands.getJSONObject(i);
                // Null entries in the array are skipped, so the command list can be shorter than
                // the array.
                if (c != null) {
                    frame.getCommands().add(parseCommand(c));
                }
            }
        }
        return frame;
    }

    public static RenderCommand parseCommand(JSONObject c) {
        RenderCommand command = new RenderCommand();
        // A missing or unknown operation becomes null instead of failing.
        command.setOperation(RenderCommand.Operation.fromString(c.getString("operation")));
        command.setSysId(c.getString("sys_id"));
        command.setParentId(c.getString("parent_id"));
        command.setElementType(c.getString("element_type"));
        command.setIndex(c.getLongValue("index"));
        JSONObject props = c.getJSONObject("properties");
        if (props != null) {
            for (Map.Entry<String, Object> e : props.entrySet()) {
                Object v = e.getValue();
                // Strings are kept as they are and other values are serialised. For example,
                // {"w":10} becomes the text {"w":10}, the number 3 becomes "3", and null stays
                // null.
                command.getProperties().put(e.getKey(), v == null ? null
                        : (v instanceof String ? (String) v : JSON.toJSONString(v)));
            }
        }
        return command;
    }

    public static String toJson(RenderFrame frame) {
        // An ordered JSONObject keeps keys in insertion order, so the output lists them in the
        // order they are put below.
        JSONObject obj = new JSONObject(true);
        obj.put("frame_type", frame.getFrameType());
        obj.put("frame_id", frame.getFrameId());
        obj.put("session_id", frame.getSessionId());
        obj.put("timestamp", frame.getTimestamp());
        obj.put("sequence_number", frame.getSequenceNumber());
        // extend_data is written only when it is set.
        if (frame.getExtendData() != null) {
            obj.put("extend_data", frame.getExtendData());
        }
        JSONArray commands = new JSONArray();
        for (RenderCommand command : frame.getCommands()) {
            JSONObject c = new JSONObject(true);
            // A null operation is written as null rather than as a name.
            c.put("operation", command.getOperation() != null ? command.getOperation().name() : null);
            c.put("sys_id", command.getSysId());
            c.put("parent_id", command.getParentId());
            c.put("element_type", command.getElementType());
            c.put("index", command.getIndex());
            // The properties are copied into a new ordered map, so the output keeps the command's
            // property order without sharing the command's map.
            c.put("properties", new JSONObject(new java.util.LinkedHashMap<String, Object>(command.getProperties())));
            commands.add(c);
        }
        obj.put("commands", commands);
        return obj.toJSONString();
    }
}
