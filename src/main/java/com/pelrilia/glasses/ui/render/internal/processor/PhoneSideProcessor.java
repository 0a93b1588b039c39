/*
 * Connects the phone side of a render session to its native render engine, its network messenger
 * and local Android view rendering. Data arriving through the messenger's receive listener is
 * handed as raw text to the engine. Because the constructor registers this object as the engine's
 * message callback, the engine can call back into it to deliver typed messages, send outgoing
 * frames and route log lines. processMarkdown runs the other direction: it asks the engine for
 * render commands, reports any extend data, sorts the result code and draws the commands locally
 * on the main thread. The session id, engine, messenger, container and native renderer all come
 * from the base class and are shared across these paths.
 */
package com.pelrilia.glasses.ui.render.internal.processor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pelrilia.glasses.ui.ral.GpassUIEngine;
import com.pelrilia.glasses.ui.ral.MessageProcessResult;
import com.pelrilia.glasses.ui.ral.RALJsonParser;
import com.pelrilia.glasses.ui.ral.RALPlatformCallbacks;
import com.pelrilia.glasses.ui.ral.RenderFrame;
import com.pelrilia.glasses.ui.ral.card.Action;
import com.pelrilia.glasses.ui.render.internal.AGSNativeRenderer;
import com.pelrilia.glasses.ui.render.internal.network.INetworkChannel;

/**
 * Phone-side processor for GPASS Phone Service.
 * Inherits common processing logic from BaseSideProcessor.
 */
public class PhoneSideProcessor extends BaseSideProcessor implements RALPlatformCallbacks {
    private static final String TAG = "PhoneSideProcessor";

    /**
     * Delegates to the four-argument constructor with a null network channel.
     */
    public PhoneSideProcessor(Context context, LinearLayout container, String sessionId) {
        this(context, container, sessionId, null);
    }

    public PhoneSideProcessor(Context context, ViewGroup container,
                              String sessionId, INetworkChannel channel) {
        // Passes "PHONE" as the role string, the same tag this class later hands to the
        // extend-data callback.
        super(context, container, sessionId, channel, "PHONE");

        // Set Phone-specific message callback for GpassUIEngine
        renderEngine.setMessageCallback(this);

        Log.d(TAG, "PhoneSideProcessor initialized with session: " + sessionId);
    }

    // ==================== Implementation of Abstract Methods ====================

    /**
     * Phone-side: Establish connection to glasses
     */
    private void establishConnectionInternal() {
        // Use GpassUIEngine to establish connection
        boolean connected = getRenderEngine().connect();
        // The connect result is only logged: a false result neither throws nor changes any state
        // here.
        Log.d(TAG, "[PHONE] GpassUIEngine connect result: " + connected);

        if (!connected) {
            Log.w(TAG, "GpassUIEngine failed to establish connection, will retry internally");
        }
    }

    /**
     * Handle custom message content
     */
    private void handleCustomMessage(String content) {
        // Nothing is returned, so onMessageReceived reports success even when parsing fails here.
        // fastjson's getLongValue yields 0 when "timestamp" is absent.
        try {
            JSONObject customData = JSON.parseObject(content);
            String messageText = customData.getString("content");
            String sender = customData.getString("sender");
            long timestamp = customData.getLongValue("timestamp");

            Log.d(TAG, "[PHONE] Received custom message from " + sender + ": " +
                  messageText + " (timestamp: " + timestamp + ")");

        } catch (Exception e) {
            Log.e(TAG, "Failed to handle custom message", e);
        }
    }

    /**
     * Handle device status updates
     */
    private boolean handleDeviceStatus(String statusData) {
        // Returns true whenever parsing and the field read succeed, whatever the status_type is,
        // even when it is missing. Any exception yields false, which onMessageReceived turns into
        // SYSTEM_ERROR.
        try {
            JSONObject statusObj = JSON.parseObject(statusData);
            String statusType = statusObj.getString("status_type");

            Log.d(TAG, "[PHONE] Processing device status: " + statusType);

            return true;

        } catch (Exception e) {
            Log.e(TAG, "Failed to handle device status", e);
            return false;
        }
    }

    /**
     * Handle error frame reported by glasses
     */
    private void handleErrorFrame(JSONObject frame) {
        Log.e(TAG, "Received error frame");
        // getJSONObject returns null when the "error" key is absent, so the null check keeps a
        // frame without details from throwing.
        JSONObject error = frame.getJSONObject("error");
        if (error != null) {
            Log.e(TAG, String.format("Error from glasses - code: %s, message: %s, field: %s",
                    error.getString("code"), error.getString("message"), error.getString("field")));
        }
    }

    /**
     * Handle error log messages
     */
    private void handleErrorLog(String errorData) {
        try {
            // Missing keys are logged as null. Parse errors are logged here and not rethrown.
            JSONObject errorLog = JSON.parseObject(errorData);
            String errorType = errorLog.getString("error_type");
            String errorMessage = errorLog.getString("error_message");

            Log.e(TAG, "[PHONE] Error log - type: " + errorType + ", message: " + errorMessage);

        } catch (Exception e) {
            Log.e(TAG, "Failed to handle error log", e);
        }
    }

    /**
     * Phone-side: Process handshake frame
     */
    private void handleHandshakeFrame(JSONObject frame) {
        //glasses do
    }

    /**
     * Phone-side: Send initialization frame
     */
    private void sendInitFrame() {
        //glasses do
    }

    /**
     * Send JSON data to glasses
     */
    private void sendJsonToGlasses(String json) {
        //glasses do
    }

    /**
     * Send JSON data to glasses, filling in missing type and session id
     */
    private void sendJsonToGlassesInternal(String json) {
        // json.length() runs before the try block, so a null argument throws to the caller rather
        // than reaching the handlers below.
        Log.d(TAG, "[C->Java] sendJsonToGlassesInternal called with JSON length: " + json.length());
        try {
            JSONObject frame = JSON.parseObject(json);
            // Only absent keys are filled in and existing values are kept. For example,
            // {"frame_id":"f1"} is sent as that object plus "type":"render" and this processor's
            // session_id.
            if (!frame.containsKey("type")) {
                frame.put("type", "render");
            }
            if (!frame.containsKey("session_id")) {
                frame.put("session_id", sessionId);
            }
            String payload = frame.toJSONString();
            Log.d(TAG, "Sending RALCore JSON with reliable transport, length: " + payload.length());
            renderMessenger.sendAsync(payload);
        } catch (NullPointerException e) {
            Log.w(TAG, "Network not available, skipping JSON send: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Failed to send JSON to glasses", e);
        }
    }

    // ==================== Public API ====================

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Establish connection to glasses
     */
    public void establishConnection() {
        establishConnectionInternal();
    }

    /**
     * Handle messages from glasses
     * This method is called when messages are received from glasses via the network channel
     */
    public void handleMessageFromGlasses(String message) {
        try {
            // Math.min caps the preview at 150 characters without overrunning shorter messages.
            // Only JSONException is caught here, so other exceptions, such as those from a null
            // message, reach the caller.
            Log.d(TAG, "[PHONE] Received message from glasses: " + message.substring(0, Math.min(150, message.length())));

            // 🎯 KEY HANDSHAKE DEBUG: Check for handshake response specifically
            if (message.contains("\"type\":\"HANDSHAKE_RESPONSE\"")) {
                Log.e(TAG, "🎯 [PHONE] ====== HANDSHAKE_RESPONSE RECEIVED! ======");
                Log.e(TAG, "🎯 [PHONE] This should trigger CONNECTED state transition");
            }

            // Process message through GPASS UI Engine
            boolean processed = renderEngine.receiveMessage(message);

            Log.d(TAG, "[PHONE] GpassUIEngine message handling result: " + processed);

        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse message from glasses", e);
        }
    }

    /**
     * Process markdown through C++ interface
     */
    public void processMarkdown(String markdown) throws JSONException {
        // The engine both builds the render commands and reports whether they reached the remote
        // device, all in one RenderResponse.
        Log.d(TAG, "Processing markdown with GpassUIEngine, length: " + markdown.length());

        // Use GpassUIEngine to generate render commands for local rendering
        GpassUIEngine.RenderResponse response = getRenderEngine().generateRenderResponse(markdown);

        Log.d(TAG, "GpassUIEngine render result: " + response.toString());

        // Trigger extend data callback if needed
        if (mExtendDataCallback != null && response.renderCommands != null) {
            // The extend-data callback runs before the result code is checked, so it can fire even
            // for a response that is rejected with an exception below.
            try {
                JSONObject commandJson = JSON.parseObject(response.renderCommands);
                String extendData = commandJson.getString("extend_data");
                if (extendData != null && !extendData.isEmpty()) {
                    // This local sessionId shadows the field: it holds the session id from the
                    // command JSON, not this processor's.
                    String sessionId = commandJson.getString("session_id");
                    String frameId = commandJson.getString("frame_id");
                    long timestamp = commandJson.getLongValue("timestamp");
                    triggerExtendDataCallback(sessionId, frameId, extendData, timestamp, "PHONE");
                }
            } catch (Exception e) {
                // Extraction failures are only warned about, so a malformed extend_data never
                // stops rendering.
                Log.w(TAG, "Failed to extract extend_data from renderCommands for callback", e);
            }
        }

        // Handle different result types
        if (response.result == GpassUIEngine.RenderResult.ERROR_RENDER_FAILED ||
            response.result == GpassUIEngine.RenderResult.ERROR_INVALID_INPUT) {
            // Only these two result codes abort the call. Every other result, including send
            // failures, continues on to local rendering.
            throw new JSONException("GpassUIEngine failed to render markdown, result: " +
                                  response.result + ", error: " + response.errorMessage);
        }

        // Handle message sending result - treat ERROR_SEND_FAILED as warning, not failure
        if (response.result == GpassUIEngine.RenderResult.ERROR_SEND_FAILED ||
            response.result == GpassUIEngine.RenderResult.ERROR_NOT_CONNECTED) {
            // Send-failed and not-connected results are logged here and again in the branch below,
            // and they are not treated as errors.
            Log.w(TAG, "Message sending failed (this is normal in loopback test): " + response.errorMessage);
        }

        // Success cases: SUCCESS or partial success (rendered but send failed)
        if (response.result != GpassUIEngine.RenderResult.SUCCESS) {
            if (response.result == GpassUIEngine.RenderResult.ERROR_SEND_FAILED) {
                Log.w(TAG, "GpassUIEngine rendered successfully but failed to send to remote: " + response.errorMessage);
            } else if (response.result == GpassUIEngine.RenderResult.ERROR_NOT_CONNECTED) {
                Log.w(TAG, "GpassUIEngine rendered successfully but not connected, will try local rendering");
            }
        }

        // Warn if render commands were generated but not sent
        if (!response.sentToRemote) {
            // sentToRemote is checked on its own, apart from the result code, so this warning can
            // show even when the result is SUCCESS.
            Log.w(TAG, "⚠️  Render commands were NOT sent to remote device (may be glasses role or connection issue)");
        }

        // Parse and render commands for local display if we have local rendering capability
        if (rootContainer != null && nativeRenderer != null && response.renderCommands != null) {
            // Local drawing needs all three inputs at once: the container, the native renderer and
            // the command string.
            performLocalRendering(response.renderCommands);
        } else {
            Log.w(TAG, "Local rendering skipped - missing container, renderer, or render commands");
        }
    }

    /**
     * Handle custom user events (form events, scroll events, etc.)
     * The event value is parsed as an Action and dispatched to the registered action handlers
     */
    private boolean handleUserEvent(String eventData) {
        // Expects a shape like {"event":{"event_type":...,"target_id":...,"value":"<Action
        // JSON>"}}. The value is itself a JSON string that is parsed again into an Action.
        try {
            JSONObject eventObj = JSON.parseObject(eventData);
            JSONObject conrete_event = eventObj.getJSONObject("event");
            if (conrete_event == null) {
                Log.e(TAG, "[PHONE] No event object found in user event message");
                return false;
            }

            String event_type = conrete_event.getString("event_type");
            String targetId = conrete_event.getString("target_id");
            String value = conrete_event.containsKey("value") ? conrete_event.getString("value") : "";
            // The action is dispatched before the log line, so a failed dispatch skips the log and
            // returns false through the catch.
            Action action = JSON.parseObject(value, Action.class);
            getActionHandlerRegistry().dispatch(action);
            Log.d(TAG, "[PHONE] Processing user event: " + event_type + " on " + targetId + " with value: " + value);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to handle user event", e);
            return false;
        }
    }

    /**
     * Perform local rendering for Phone role
     */
    private void performLocalRendering(String renderCommands) {
        try {
            // Parse render commands into RenderFrame object
            RenderFrame finalRenderFrame = RALJsonParser.parseRenderFrame(renderCommands);
            // A null frame or a frame with no commands is skipped with a warning rather than
            // passed to the renderer.
            if (finalRenderFrame != null && !finalRenderFrame.getCommands().isEmpty()) {
                Log.d(TAG, "Local rendering: " + finalRenderFrame.getCommands().size() + " commands available");

                // Ensure native renderer operations are executed on the main thread
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    // Already on main thread
                    nativeRenderer.renderFrame(finalRenderFrame);
                } else {
                    // Need to switch to main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The field is read again when the task runs, so a renderer cleared
                            // after posting is caught by the null check. Exceptions thrown inside
                            // this task are not covered by the surrounding try block, because it
                            // runs later.
                            AGSNativeRenderer renderer = PhoneSideProcessor.this.nativeRenderer;
                            if (renderer != null) {
                                renderer.renderFrame(finalRenderFrame);
                            } else {
                                Log.e(TAG, "Native renderer is null when trying to render on main thread");
                            }
                        }
                    });
                }
            } else {
                Log.w(TAG, "No valid render frame found for local rendering");
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse and render commands locally", e);
        }
    }

    /**
     * Type 0 maps to info, 1 to debug, 2 to warn and 3 to error. Any other value, for example 5,
     * falls back to debug.
     */
    @Override
    public void logMessage(int type, String message) {
        // Log levels from the C layer: 2 = warn, 3 = error, others are informational
        switch (type) {
            case 0:
                Log.i(TAG, "[C] " + message);
                break;
            case 1:
                Log.d(TAG, "[C] " + message);
                break;
            case 2:
                Log.w(TAG, "[C] " + message);
                break;
            case 3:
                Log.e(TAG, "[C] " + message);
                break;
            default:
                Log.d(TAG, "[C] " + message);
                break;
        }
    }

    public void onHeartbeatTimeout(String sessionId) {
        // Calling equals on the argument means a null sessionId throws. Timeouts for other
        // sessions are ignored silently.
        if (sessionId.equals(this.sessionId)) {
            Log.w(TAG, "Heartbeat timeout for session: " + sessionId);
        }
    }

    @Override
    public MessageProcessResult onMessageReceived(String sessionId, String messageType, String data) {
        // A null messageType makes the string switch throw a NullPointerException, which the
        // generic catch turns into SYSTEM_ERROR.
        Log.d(TAG, "[C->Java] Message received from C layer, type: " + messageType);

        try {
            // Handle different message types and process them in Java layer
            switch (messageType) {
                // Frames are acknowledged without being processed in this layer.
                case "render_frame":
                    // Render frames need no further processing here
                    return MessageProcessResult.SUCCESS;

                case "user_event":
                    // A null or empty payload returns INVALID_PARAM without attempting to parse
                    // it.
                    if (data != null && !data.isEmpty()) {
                        boolean eventHandled = handleUserEvent(data);
                        Log.d(TAG, "[C->Java] User event processed: " + (eventHandled ? "success" : "failed"));
                        return eventHandled ? MessageProcessResult.SUCCESS : MessageProcessResult.SYSTEM_ERROR;
                    }
                    return MessageProcessResult.INVALID_PARAM;

                case "device_status":
                    boolean statusHandled = handleDeviceStatus(data);
                    Log.d(TAG, "[C->Java] Device status processed: " + (statusHandled ? "success" : "failed"));
                    return statusHandled ? MessageProcessResult.SUCCESS : MessageProcessResult.SYSTEM_ERROR;

                case "custom_message":
                    // custom_message and error_log always return SUCCESS, because their handlers
                    // catch every exception themselves.
                    handleCustomMessage(data);
                    return MessageProcessResult.SUCCESS;

                case "error_log":
                    handleErrorLog(data);
                    return MessageProcessResult.SUCCESS;

                default:
                    Log.w(TAG, "[C->Java] Unknown message type: " + messageType);
                    return MessageProcessResult.NOT_SUPPORTED;
            }

        } catch (JSONException e) {
            Log.e(TAG, "[C->Java] JSON parse error for message: " + messageType, e);
            return MessageProcessResult.INVALID_PARAM;
        } catch (Exception e) {
            Log.e(TAG, "[C->Java] Failed to process message: " + messageType, e);
            return MessageProcessResult.SYSTEM_ERROR;
        }
    }

    public void onStateChanged(String sessionId, int oldState, int newState) {
        // Only changes for this processor's own session are logged, and the states are shown as
        // raw integers.
        if (sessionId.equals(this.sessionId)) {
            Log.d(TAG, "Connection state changed from " + oldState + " to " + newState + " for session: " + sessionId);
        }
    }

    public void processPendingMessages(String sessionId) {
        // Logs only. No queue is drained here.
        Log.d(TAG, "Processing pending messages for session: " + sessionId);
    }

    @Override
    public int sendMessage(String sessionId, String message) {
        Log.d(TAG, "[C++->Java] sendMessage called, session: " + sessionId);
        // Returns 0 after a send on the matching session. It returns -1 both when the session id
        // differs and when sending throws. The message is forwarded unchanged, without the type
        // and session_id defaults that sendJsonToGlassesInternal adds.
        if (sessionId.equals(this.sessionId)) {
            try {
                // Forward the message directly over the messenger
                renderMessenger.sendAsync(message);
                return 0; // Success
            } catch (Exception e) {
                Log.e(TAG, "Failed to send message", e);
                return -1; // Error
            }
        }
        return -1; // Invalid session
    }

    @Override
    protected void setupMessageReceiver() {
        // Routes every payload the messenger receives into handleMessageFromGlasses. The
        // transaction id is not used.
        renderMessenger.setReceiveListener(new INetworkChannel.ReceiveListener() {
            @Override
            public void onConnectionStateChanged(boolean connected) {
                Log.i(TAG, "[PHONE] Connection state changed: " + connected);
            }

            @Override
            public void onDataReceived(String json, String transaction_id) {
                try {
                    // The isLoggable check avoids building the substring preview unless verbose
                    // logging is enabled for this tag.
                    if (Log.isLoggable(TAG, Log.VERBOSE)) {
                        Log.v(TAG, "[PHONE] Received data from glasses: " + json.substring(0, Math.min(200, json.length())));
                    }
                    handleMessageFromGlasses(json);
                } catch (Exception e) {
                    // Catches every exception, so a bad message never propagates out of the
                    // listener callback.
                    Log.e(TAG, "Failed to handle message from glasses", e);
                }
            }
        });
    }

    /**
     * Logs only. No heartbeat timer is started here.
     */
    public void startHeartbeat(String sessionId) {
        Log.d(TAG, "[C++->Java] startHeartbeat called for session: " + sessionId);
    }

    /**
     * Logs only, matching startHeartbeat.
     */
    public void stopHeartbeat(String sessionId) {
        Log.d(TAG, "[C++->Java] stopHeartbeat called for session: " + sessionId);
    }
}
