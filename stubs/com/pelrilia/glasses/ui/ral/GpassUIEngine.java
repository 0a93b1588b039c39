package com.pelrilia.glasses.ui.ral;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Java stand-in for the native RAL core (the C render engine the glasses UI wraps). It keeps
 * the card template registry, turns card definitions and markdown into render frame JSON, and
 * runs the session protocol with the peer through {@link RALPlatformCallbacks}: a HANDSHAKE /
 * HANDSHAKE_RESPONSE exchange, then envelopes {"type", "session_id", "payload"} whose type
 * (render_frame, user_event, device_status, custom_message, error_log) is handed to
 * onMessageReceived.
 *
 * Template content: a JSON array of elements {"id", "parent", "type", "properties"}; a property
 * value "{{name}}" binds the card data field name.
 */
public class GpassUIEngine {

    public enum Role { PHONE, GLASSES }

    public enum ConnectionState { DISCONNECTED, CONNECTING, CONNECTED }

    public enum RenderResult {
        SUCCESS,
        ERROR_INVALID_INPUT,
        ERROR_RENDER_FAILED,
        ERROR_NOT_CONNECTED,
        ERROR_SEND_FAILED
    }

    public static class RenderResponse {
        public RenderResult result;
        public String errorMessage;
        /** render frame JSON, null when nothing was rendered */
        public String renderCommands;
        public boolean sentToRemote;

        @Override
        public String toString() {
            return "RenderResponse{result=" + result + ", sentToRemote=" + sentToRemote
                    + ", errorMessage=" + errorMessage + ", length="
                    + (renderCommands != null ? renderCommands.length() : 0) + "}";
        }
    }

    static final String TYPE_HANDSHAKE = "HANDSHAKE";
    static final String TYPE_HANDSHAKE_RESPONSE = "HANDSHAKE_RESPONSE";
    private static final Pattern BINDING = Pattern.compile("^\\{\\{\\s*(\\w+)\\s*\\}\\}$");

    private static final Map<String, String> TEMPLATES = new LinkedHashMap<>();

    private final String sessionId;
    private final Role role;
    private final AtomicInteger sequence = new AtomicInteger();
    private volatile RALPlatformCallbacks callbacks;
    private volatile ConnectionState connectionState = ConnectionState.DISCONNECTED;
    private volatile boolean destroyed;

    public GpassUIEngine(String sessionId, Role role) {
        this.sessionId = sessionId;
        this.role = role;
    }

    // ==================== templates ====================

    public static boolean registerCardTemplate(String templateName, String templateContent) {
        if (templateName == null || templateName.isEmpty() || templateContent == null) {
            return false;
        }
        try {
            JSON.parseArray(templateContent);
        } catch (Exception e) {
            return false;
        }
        synchronized (TEMPLATES) {
            TEMPLATES.put(templateName, templateContent);
        }
        return true;
    }

    /** {"name": [elements...], ...} */
    public static boolean registerCardTemplateFromJson(String jsonTemplates) {
        JSONObject all;
        try {
            all = JSON.parseObject(jsonTemplates);
        } catch (Exception e) {
            return false;
        }
        if (all == null || all.isEmpty()) {
            return false;
        }
        boolean ok = true;
        for (Map.Entry<String, Object> e : all.entrySet()) {
            Object v = e.getValue();
            ok &= registerCardTemplate(e.getKey(), v instanceof String ? (String) v : JSON.toJSONString(v));
        }
        return ok;
    }

    /** JSON array of template names. */
    public static String getAllTemplates() {
        synchronized (TEMPLATES) {
            return JSON.toJSONString(new ArrayList<>(TEMPLATES.keySet()));
        }
    }

    /** JSON array of {"prop_name", "variable_name"}, or null for an unknown template. */
    public static String getTemplateBindings(String templateName) {
        String content;
        synchronized (TEMPLATES) {
            content = TEMPLATES.get(templateName);
        }
        if (content == null) {
            return null;
        }
        JSONArray bindings = new JSONArray();
        JSONArray elements = JSON.parseArray(content);
        for (int i = 0; i < elements.size(); i++) {
            JSONObject props = elements.getJSONObject(i).getJSONObject("properties");
            if (props == null) {
                continue;
            }
            for (Map.Entry<String, Object> p : props.entrySet()) {
                Matcher m = BINDING.matcher(String.valueOf(p.getValue()));
                if (m.matches()) {
                    JSONObject b = new JSONObject(true);
                    b.put("prop_name", p.getKey());
                    b.put("variable_name", m.group(1));
                    bindings.add(b);
                }
            }
        }
        return bindings.toJSONString();
    }

    /** cardDefine {"template": name, "data": {...}} to a full render frame; null when the template is unknown. */
    public String generateRenderFrameJson(String cardDefine) {
        JSONObject define = JSON.parseObject(cardDefine);
        if (define == null) {
            return null;
        }
        String content;
        synchronized (TEMPLATES) {
            content = TEMPLATES.get(define.getString("template"));
        }
        if (content == null) {
            return null;
        }
        JSONObject data = define.getJSONObject("data");
        RenderFrame frame = newFrame("full_render");
        JSONArray elements = JSON.parseArray(content);
        Map<String, Integer> childCount = new LinkedHashMap<>();
        for (int i = 0; i < elements.size(); i++) {
            JSONObject el = elements.getJSONObject(i);
            String parent = el.getString("parent");
            String parentKey = parent == null ? "-1" : parent;
            int index = childCount.containsKey(parentKey) ? childCount.get(parentKey) : 0;
            childCount.put(parentKey, index + 1);
            RenderCommand command = new RenderCommand(RenderCommand.Operation.CREATE, el.getString("id"),
                    parentKey, el.getString("type"), index);
            JSONObject props = el.getJSONObject("properties");
            if (props != null) {
                for (Map.Entry<String, Object> p : props.entrySet()) {
                    String value = p.getValue() instanceof String ? (String) p.getValue() : JSON.toJSONString(p.getValue());
                    Matcher m = BINDING.matcher(value);
                    if (m.matches()) {
                        Object bound = data != null ? data.get(m.group(1)) : null;
                        if (bound == null) {
                            continue;
                        }
                        value = bound instanceof String ? (String) bound : JSON.toJSONString(bound);
                    }
                    command.getProperties().put(p.getKey(), value);
                }
            }
            frame.getCommands().add(command);
        }
        return RALJsonParser.toJson(frame);
    }

    // ==================== markdown ====================

    /**
     * Renders markdown into a full frame (a container holding one rich_text element whose "ast"
     * holds paragraphs and headings) and sends it to the peer when connected.
     */
    public RenderResponse generateRenderResponse(String markdown) {
        RenderResponse response = new RenderResponse();
        if (markdown == null || markdown.trim().isEmpty()) {
            response.result = RenderResult.ERROR_INVALID_INPUT;
            response.errorMessage = "empty markdown";
            return response;
        }
        RenderFrame frame = newFrame("full_render");
        RenderCommand root = new RenderCommand(RenderCommand.Operation.CREATE, "root", "-1", "container", 0);
        frame.getCommands().add(root);
        RenderCommand text = new RenderCommand(RenderCommand.Operation.CREATE, "text_0", "root", "rich_text", 0);
        text.getProperties().put("ast", markdownToAst(markdown).toJSONString());
        frame.getCommands().add(text);
        response.renderCommands = RALJsonParser.toJson(frame);

        if (connectionState != ConnectionState.CONNECTED) {
            response.result = RenderResult.ERROR_NOT_CONNECTED;
            response.errorMessage = "not connected";
            return response;
        }
        if (send("render_frame", response.renderCommands)) {
            response.sentToRemote = true;
            response.result = RenderResult.SUCCESS;
        } else {
            response.result = RenderResult.ERROR_SEND_FAILED;
            response.errorMessage = "send failed";
        }
        return response;
    }

    static JSONArray markdownToAst(String markdown) {
        JSONArray blocks = new JSONArray();
        for (String para : markdown.trim().split("\\n\\s*\\n")) {
            String line = para.trim();
            JSONObject block = new JSONObject(true);
            int level = 0;
            while (level < line.length() && level < 6 && line.charAt(level) == '#') {
                level++;
            }
            if (level > 0 && level < line.length() && line.charAt(level) == ' ') {
                block.put("type", "HEADING");
                block.put("level", level);
                line = line.substring(level + 1).trim();
            } else {
                block.put("type", "PARAGRAPH");
            }
            JSONObject textNode = new JSONObject(true);
            textNode.put("type", "TEXT");
            textNode.put("text", line);
            JSONArray children = new JSONArray();
            children.add(textNode);
            block.put("children", children);
            blocks.add(block);
        }
        return blocks;
    }

    // ==================== session ====================

    public void setMessageCallback(RALPlatformCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Phone side: starts the handshake; true when it was sent. */
    public boolean connect() {
        RALPlatformCallbacks cb = callbacks;
        if (destroyed || cb == null) {
            return false;
        }
        connectionState = ConnectionState.CONNECTING;
        JSONObject msg = new JSONObject(true);
        msg.put("type", TYPE_HANDSHAKE);
        msg.put("session_id", sessionId);
        msg.put("role", role.name());
        boolean sent = cb.sendMessage(sessionId, msg.toJSONString()) == 0;
        if (!sent) {
            connectionState = ConnectionState.DISCONNECTED;
        }
        return sent;
    }

    /** A message from the peer; false when it could not be parsed or was not handled. */
    public boolean receiveMessage(String message) {
        RALPlatformCallbacks cb = callbacks;
        if (destroyed || message == null || message.isEmpty()) {
            return false;
        }
        JSONObject msg;
        try {
            msg = JSON.parseObject(message);
        } catch (Exception e) {
            log(3, "bad message: " + e.getMessage());
            return false;
        }
        if (msg == null) {
            return false;
        }
        String type = msg.getString("type");
        if (TYPE_HANDSHAKE.equals(type)) {
            connectionState = ConnectionState.CONNECTED;
            if (cb == null) {
                return false;
            }
            JSONObject reply = new JSONObject(true);
            reply.put("type", TYPE_HANDSHAKE_RESPONSE);
            reply.put("session_id", sessionId);
            reply.put("role", role.name());
            return cb.sendMessage(sessionId, reply.toJSONString()) == 0;
        }
        if (TYPE_HANDSHAKE_RESPONSE.equals(type)) {
            connectionState = ConnectionState.CONNECTED;
            return true;
        }
        if (cb == null) {
            return false;
        }
        String payload;
        if (msg.containsKey("payload")) {
            Object p = msg.get("payload");
            payload = p instanceof String ? (String) p : JSON.toJSONString(p);
        } else {
            // a bare render frame
            payload = message;
            if (type == null || "render".equals(type)) {
                type = "render_frame";
            }
        }
        MessageProcessResult result = cb.onMessageReceived(sessionId, type, payload);
        if (result == MessageProcessResult.NEEDS_FULL_RENDER) {
            send("full_render_request", "{}");
        }
        return result == MessageProcessResult.SUCCESS;
    }

    /** Sends {"event": {"event_type", ...eventData}} as a user_event to the peer. */
    public boolean sendUserEvent(String eventType, String eventData) {
        if (destroyed || eventType == null) {
            return false;
        }
        JSONObject event = new JSONObject(true);
        event.put("event_type", eventType);
        if (eventData != null && !eventData.isEmpty()) {
            try {
                JSONObject data = JSON.parseObject(eventData);
                if (data != null) {
                    event.putAll(data);
                }
            } catch (Exception e) {
                event.put("value", eventData);
            }
        }
        JSONObject payload = new JSONObject(true);
        payload.put("event", event);
        return send("user_event", payload.toJSONString());
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public void resetState() {
        sequence.set(0);
    }

    public void destroy() {
        destroyed = true;
        connectionState = ConnectionState.DISCONNECTED;
        callbacks = null;
    }

    private boolean send(String type, String payload) {
        RALPlatformCallbacks cb = callbacks;
        if (cb == null) {
            return false;
        }
        JSONObject msg = new JSONObject(true);
        msg.put("type", type);
        msg.put("session_id", sessionId);
        msg.put("payload", payload);
        return cb.sendMessage(sessionId, msg.toJSONString()) == 0;
    }

    private void log(int level, String text) {
        RALPlatformCallbacks cb = callbacks;
        if (cb != null) {
            cb.logMessage(level, text);
        }
    }

    private RenderFrame newFrame(String type) {
        RenderFrame frame = new RenderFrame();
        frame.setFrameType(type);
        frame.setSessionId(sessionId);
        frame.setSequenceNumber(sequence.incrementAndGet());
        frame.setFrameId(sessionId + "-" + frame.getSequenceNumber());
        frame.setTimestamp(System.currentTimeMillis());
        return frame;
    }
}
