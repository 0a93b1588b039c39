package com.pelrilia.glasses.ui.render.internal.processor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pelrilia.glasses.ui.ral.MessageProcessResult;
import com.pelrilia.glasses.ui.ral.RALJsonParser;
import com.pelrilia.glasses.ui.ral.RALPlatformCallbacks;
import com.pelrilia.glasses.ui.ral.RenderFrame;
import com.pelrilia.glasses.ui.render.internal.AGSNativeRenderer;
import com.pelrilia.glasses.ui.render.internal.network.INetworkChannel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Glasses side processor
 *
 * Responsibilities:
 * - Wraps GpassUIEngine for Glasses device operation
 * - Handles render_frame, user_event, device_status and error_log messages
 */
public class GlassesSideProcessor extends BaseSideProcessor implements RALPlatformCallbacks {

    private static final String TAG = "GlassesSideProcessor";

    /**
     * Constructor for Glasses side processor
     *
     * @param context Android context
     * @param rootContainer Root container for native rendering (Glasses UI container)
     */
    public GlassesSideProcessor(Context context, ViewGroup rootContainer) {
        // Both networkChannel and sessionId are null here, so the base builds the messenger from a
        // null session ID.
        this(context, rootContainer, null);
    }

    /**
     * Constructor with network channel
     *
     * @param context Android context
     * @param rootContainer Root container for native rendering
     * @param networkChannel Network communication layer (Glasses side)
     */
    public GlassesSideProcessor(Context context, ViewGroup rootContainer, INetworkChannel networkChannel) {
        this(context, rootContainer, networkChannel, null);
    }

    /**
     * Constructor with network channel and session ID
     *
     * @param context Android context
     * @param rootContainer Root container for native rendering
     * @param networkChannel Network communication layer (Glasses side)
     * @param sessionId Session ID for this processor
     */
    public GlassesSideProcessor(Context context, ViewGroup rootContainer, INetworkChannel networkChannel, String sessionId) {
        // setupMessageReceiver has already run inside super, so data may reach renderEngine before
        // the platform callback below is registered.
        super(context, rootContainer, sessionId, networkChannel, "GLASSES");

        // Receive platform callbacks from the render engine
        renderEngine.setMessageCallback(this);

        StringBuilder logMsg = new StringBuilder();
        logMsg.append("Using session ID: ").append(sessionId);
    }

    /**
     * Set up message receiving for Glasses side
     */
    @Override
    protected void setupMessageReceiver() {
        // Exceptions are caught per message, so one bad payload does not propagate into the
        // channel.
        this.renderMessenger.setReceiveListener(new INetworkChannel.ReceiveListener() {
            @Override
            public void onDataReceived(String data, String extra) {
                try {
                    // Forward the received data to the render engine
                    handleMessageFromPhone(data);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to handle message", e);
                }
            }

            @Override
            public void onConnectionStateChanged(boolean connected) {
                StringBuilder logMsg = new StringBuilder();
                logMsg.append("Connection state changed: ").append(connected);
            }
        });
    }

    /**
     * Handle message from Phone side by forwarding it to GpassUIEngine
     *
     * @param message JSON message string
     */
    public void handleMessageFromPhone(String message) {
        // A null message throws at message.length(); the exception is caught and logged, and
        // nothing reaches the engine.
        try {
            // Add message preview to debug
            int previewLength = Math.min(150, message.length());
            // The preview is capped at 150 chars to keep substring in range. A 40-char message
            // gives substring(0, 40).
            StringBuilder msgLog = new StringBuilder();
            msgLog.append("Received message: ").append(message.substring(0, previewLength));

            // Forward to GpassUIEngine for processing
            boolean success = renderEngine.receiveMessage(message);

            StringBuilder logMsg = new StringBuilder();
            logMsg.append("[GLASSES] GpassUIEngine message handling result: ").append(success);
        } catch (Exception e) {
            Log.e(TAG, "Failed to handle message from phone", e);
        }
    }

    /**
     * Handle user event message (logging only)
     *
     * @param eventData User event data as JSON string
     */
    private boolean handleUserEvent(String eventData) {
        // Returns true whenever an "event" object exists, even if event_type or target_id is
        // missing. A missing event_value becomes "".
        try {
            JSONObject eventObj = JSON.parseObject(eventData);
            JSONObject event = eventObj.getJSONObject("event");

            if (event == null) {
                Log.e(TAG, "[GLASSES] No event object found in user event message");
                return false;
            }

            String eventType = event.getString("event_type");
            String targetId = event.getString("target_id");
            String eventValue = event.containsKey("event_value") ? event.getString("event_value") : "";

            StringBuilder logMsg = new StringBuilder();
            logMsg.append("[GLASSES] Processing user event: ").append(eventType)
                    .append(" on ").append(targetId)
                    .append(" with value: ").append(eventValue);

            return true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to handle user event", e);
            return false;
        }
    }

    /**
     * Handle render frame from an already parsed JSONObject
     *
     * @param frameObj JSONObject containing render instructions
     * @return true if render successful or dispatched to main thread
     */
    private boolean handleRenderFrame(JSONObject frameObj) {
        try {
            frameObj.getIntValue("sequence_number");

            // 將 JSONObject 轉換回 JSON 字符串以便解析為 RenderFrame
            String renderFrameJson = frameObj.toJSONString();

            // Use native renderer if available
            if (nativeRenderer != null && rootContainer != null) {
                // Parse JSON message into RenderFrame using RALJsonParser
                final RenderFrame finalRenderFrame = RALJsonParser.parseRenderFrame(renderFrameJson);

                // Ensure rendering always happens on main thread
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    // On the main thread the frame renders synchronously. The renderer's own
                    // result is not returned, only whether the frame was rendered or queued.
                    nativeRenderer.renderFrame(finalRenderFrame);
                    return true;
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            nativeRenderer.renderFrame(finalRenderFrame);
                        }
                    });
                    // true means posted, not rendered; a later render failure is not reported to
                    // the caller.
                    return true; // async dispatched
                }
            } else {
                Log.w(TAG, "[GLASSES] No native renderer or root container, skipping render");
                return false;
            }

        } catch (Exception e) {
            Log.e(TAG, "Failed to handle render frame", e);
            return false;
        }
    }

    /**
     * Handle device_status message directly
     *
     * @param deviceStatusData JSON string containing device status info
     * @return true if processed successfully
     */
    private boolean handleDeviceStatus(String deviceStatusData) {
        try {
            JSONObject statusObj = JSON.parseObject(deviceStatusData);
            String statusType = statusObj.getString("status_type");

            StringBuilder logMsg = new StringBuilder();
            logMsg.append("[GLASSES] Processing device status: ").append(statusType);

            return true;

        } catch (Exception e) {
            Log.e(TAG, "Failed to handle device status", e);
            return false;
        }
    }

    /**
     * Handle error_log message by logging it as an error
     *
     * @param messageData JSON string containing error type and message
     */
    private void handleErrorLog(String messageData) {
        try {
            JSONObject errLogObj = JSON.parseObject(messageData);
            String errType = errLogObj.getString("error_type");
            String errMsg = errLogObj.getString("error_message");

            Log.e(TAG, "[GLASSES] Error log - type: " + errType + ", message: " + errMsg);

        } catch (Exception e) {
            Log.e(TAG, "Failed to handle error log", e);
        }
    }



    /**
     * Handle render frame from the raw payload string
     *
     * @param messageData Render frame payload from C callback
     * @return true if render successful
     */
    private boolean handleRenderFrameOptimized(String messageData) {
        // Off the main thread this blocks the caller for up to 100 ms while the main thread
        // renders. If the main thread is waiting on this caller, the wait always runs the full 100
        // ms and returns false.
        long startTime = System.currentTimeMillis();
        try {
            long parseStartTime = System.currentTimeMillis();
            // Parse the payload into a RenderFrame
            final RenderFrame finalRenderFrame = RALJsonParser.parseRenderFrame(messageData);
            long parseEndTime = System.currentTimeMillis();

            StringBuilder renderLog = new StringBuilder();
            renderLog.append("[PERF] JSON解析耗时: ")
                    .append(parseEndTime - parseStartTime)
                    .append("ms, 命令数: ")
                    .append(finalRenderFrame.getCommands() != null ? finalRenderFrame.getCommands().size() : 0);

            // Use native renderer if available
            if (nativeRenderer != null && rootContainer != null) {
                // Ensure rendering always happens on main thread
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    long renderStartTime = System.currentTimeMillis();
                    boolean result = nativeRenderer.renderFrame(finalRenderFrame);
                    long renderEndTime = System.currentTimeMillis();
                    StringBuilder perfLog = new StringBuilder();
                    perfLog.append("[PERF] 渲染耗时: ")
                            .append(renderEndTime - renderStartTime)
                            .append("ms");
                    StringBuilder renderResult = new StringBuilder();
                    renderResult.append("[GLASSES] Rendered frame locally (SAX optimized): ")
                            .append(result ? "success" : "failed");
                    return result;
                } else {
                    // Wait for main thread to complete using CountDownLatch
                    final CountDownLatch latch = new CountDownLatch(1);
                    // A one-element array lets the Runnable write the result. countDown
                    // happens-before a successful await, so result[0] is visible after the wait.
                    final boolean[] result = new boolean[1];

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                result[0] = nativeRenderer.renderFrame(finalRenderFrame);
                                StringBuilder renderResult = new StringBuilder();
                                renderResult.append("[GLASSES] Rendered frame on main thread (SAX optimized): ")
                                        .append(result[0] ? "success" : "failed");
                            } finally {
                                // countDown runs in finally so a throwing renderFrame releases the
                                // waiter at once, with result[0] left false.
                                latch.countDown();
                            }
                        }
                    });

                    // Wait for main thread to return result
                    try {
                        // On timeout the posted render is still queued and may run later. Its
                        // result is discarded, and the caller already sees false.
                        if (!latch.await(100L, TimeUnit.MILLISECONDS)) {
                            Log.e(TAG, "[GLASSES] Timeout waiting for main thread to complete rendering (>100ms)");
                            return false;
                        }
                    } catch (InterruptedException e) {
                        Log.e(TAG, "[GLASSES] Interrupted while waiting for main thread", e);
                        return false;
                    }

                    return result[0];
                }
            } else {
                Log.w(TAG, "[GLASSES] No native renderer or root container, skipping render (SAX optimized)");
                return false;
            }

        } catch (Exception e) {
            Log.e(TAG, "Failed to handle render frame (SAX optimized)", e);
            return false;
        }
    }

    /**
     * Get session ID for this processor
     *
     * @return session ID
     */
    @Override
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Print a message to stdout, split into numbered 1000-char chunks when longer than 1000 chars
     */
    public static void printLongLog(String tag, String message) {
        // Messages longer than 1000 chars are split. For 2500 chars, count is 2 and chunks
        // [0,1000), [1000,2000) and [2000,2500) are printed as [1] to [3]. An exact multiple, e.g.
        // 2000, prints a third, empty chunk. A null message prints "tag: null".
        int maxLength = 1000;
        if (message != null && message.length() > maxLength) {
            int count = message.length() / maxLength;

            for (int i = 0; i <= count; i++) {
                int start = i * maxLength;
                int end = Math.min((i + 1) * maxLength, message.length());

                System.out.println(tag + " [" + (i + 1) + "] " + message.substring(start, end));
            }
            return;
        }
        System.out.println(tag + ": " + message);
    }

    /**
     * 发送自定义消息
     * 
     * @param messageContent 消息内容
     */
    public void sendCustomMessage(String messageContent) {
        try {
            // The message is sent with four fields: type "custom_message", a millisecond
            // timestamp, the content and sender "glasses". Any send failure is caught and logged
            // only.
            JSONObject message = new JSONObject();
            message.put("type", "custom_message");
            message.put("timestamp", System.currentTimeMillis());
            message.put("content", messageContent);
            message.put("sender", "glasses");
            
            String messageJson = message.toJSONString();
            
            // 通过AGSRenderMessenger发送
            renderMessenger.sendAsync(messageJson);
            
            StringBuilder logMsg = new StringBuilder();
            logMsg.append("[GLASSES] Sent custom message to phone: ").append(messageContent);
        } catch (Exception e) {
            Log.e(TAG, "[GLASSES] Failed to send custom message", e);
        }
    }

    /**
     * RALPlatformCallbacks: send message through renderMessenger if the session matches
     */
    @Override
    public int sendMessage(String toSessionId, String message) {
        // toSessionId and message must be non-null. They are dereferenced in these logs outside
        // the try, so a NullPointerException reaches the native caller.
        Log.e(TAG, "🎯 [GLASSES] ====== SENDMESSAGE CALLED ======");
        Log.e(TAG, "🎯 [GLASSES] Session: " + toSessionId + ", This session: " + sessionId);
        Log.e(TAG, "🎯 [GLASSES] Session match: " + toSessionId.equals(sessionId));
        Log.e(TAG, "🎯 [GLASSES] Message type check: " + (message.contains("\"type\":\"HANDSHAKE_RESPONSE\"") ? "HANDSHAKE_RESPONSE" : "OTHER"));
        Log.e(TAG, "🎯 [GLASSES] Message preview: " + message.substring(0, Math.min(100, message.length())));

        // Returns 0 once sendAsync accepts the message without throwing. Returns -1 on session
        // mismatch or on an exception from sendAsync.
        if (toSessionId.equals(sessionId)) {
            Log.e(TAG, "🎯 [GLASSES] ✅ Session matched, about to send message!");
            try {
                Log.e(TAG, "🎯 [GLASSES] Using renderMessenger to send message");
                renderMessenger.sendAsync(message);
                Log.e(TAG, "🎯 [GLASSES] ✅ Message sent successfully!");
                return 0;
            } catch (Exception e) {
                Log.e(TAG, "🎯 [GLASSES] ❌ Failed to send message", e);
                return -1;
            }
        }
        Log.w(TAG, "🎯 [GLASSES] ❌ Session mismatch, ignoring message");
        return -1;
    }

    // ============================================================================
    // ✅ RALPlatformCallbacks Implementation
    // ============================================================================

    /**
     * Message received callback from C SDK
     *
     * @param sessionId Session ID
     * @param messageType Message type (e.g., "render_frame", "user_event", "device_status", "error_log")
     * @param payload JSON string payload
     * @return MessageProcessResult Processing result
     */
    @Override
    public MessageProcessResult onMessageReceived(String sessionId, String messageType, String payload) {
        // payload must be non-null: its length is read here, outside the try.
        StringBuilder msgLog = new StringBuilder();
        msgLog.append("[C->Java] Message received, session: ").append(sessionId)
                .append(", type: ").append(messageType)
                .append(", length: ").append(payload.length());

        // A null or different session ID is rejected before any parsing.
        if (sessionId == null || !sessionId.equals(this.sessionId)) {
            Log.w(TAG, "Session ID mismatch: expected " + this.sessionId + ", got " + sessionId);
            return MessageProcessResult.INVALID_PARAM;
        }

        // A null messageType makes the switch throw NullPointerException, which the generic catch
        // below maps to SYSTEM_ERROR.
        try {
            // Message type 路由
            switch (messageType) {
                case "render_frame":
                    if (payload.isEmpty()) {
                        Log.w(TAG, "[C->Java] Render frame payload is empty");
                        return MessageProcessResult.INVALID_PARAM;
                    }
                    // ☆ 提取并触发 extend_data 回调
                    if (mExtendDataCallback != null) {
                        try {
                            // extend_data is parsed separately from the render path. Any failure
                            // here is logged and rendering still proceeds. session_id comes from
                            // the payload, not the sessionId parameter. A missing timestamp is
                            // passed as 0.
                            JSONObject renderFrameJson = JSON.parseObject(payload);
                            String extendData = renderFrameJson.getString("extend_data");

                            if (extendData != null && !extendData.isEmpty()) {
                                String sessId = renderFrameJson.getString("session_id");
                                String frameId = renderFrameJson.getString("frame_id");
                                long timestamp = renderFrameJson.getLongValue("timestamp");
                                String role = "GLASSES";

                                // 触发回调
                                triggerExtendDataCallback(sessId, frameId, extendData, timestamp, role);
                            }
                        } catch (Exception e) {
                            Log.w(TAG, "Failed to extract extend_data for callback", e);
                            // 不影响后续流程
                        }
                    }

                    // Every render failure maps to NEEDS_FULL_RENDER rather than SYSTEM_ERROR.
                    // This covers no renderer, a parse error, a renderer returning false, the 100
                    // ms timeout and interruption.
                    boolean renderSuccess = handleRenderFrameOptimized(payload);
                    StringBuilder renderLog = new StringBuilder();
                    renderLog.append("[C->Java] Render frame processed (SAX optimized): ")
                            .append(renderSuccess ? "success" : "failed");

                    // Native renderer 处理
                    if (!renderSuccess) {
                        Log.w(TAG, "[C->Java] Render failed, requesting full render");
                        // 返回 NEEDS_FULL_RENDER 以请求完整渲染
                        return MessageProcessResult.NEEDS_FULL_RENDER;
                    }
                    // A successful render breaks out to the SUCCESS return after the switch.
                    break;

                case "user_event":
                    if (payload.isEmpty()) {
                        return MessageProcessResult.INVALID_PARAM;
                    }
                    boolean eventSuccess = handleUserEvent(payload);
                    StringBuilder logEvent = new StringBuilder();
                    logEvent.append("[C->Java] User event processed: ").append(eventSuccess ? "success" : "failed");
                    return eventSuccess ? MessageProcessResult.SUCCESS : MessageProcessResult.SYSTEM_ERROR;

                // device_status has no empty-payload check. Parse failures are caught inside
                // handleDeviceStatus and come back as SYSTEM_ERROR.
                case "device_status":
                    boolean statusSuccess = handleDeviceStatus(payload);
                    StringBuilder logStatus = new StringBuilder();
                    logStatus.append("[C->Java] Device status processed: ").append(statusSuccess ? "success" : "failed");
                    return statusSuccess ? MessageProcessResult.SUCCESS : MessageProcessResult.SYSTEM_ERROR;

                // error_log always reports SUCCESS, even when its payload cannot be parsed.
                case "error_log":
                    handleErrorLog(payload);
                    return MessageProcessResult.SUCCESS;

                default:
                    Log.w(TAG, "[C->Java] Unknown message type: " + messageType);
                    return MessageProcessResult.NOT_SUPPORTED;
            }

            return MessageProcessResult.SUCCESS;
        } catch (JSONException e) {
            Log.e(TAG, "[C->Java] JSON parse error for message: " + messageType, e);
            return MessageProcessResult.INVALID_PARAM;
        } catch (Exception e) {
            Log.e(TAG, "[C->Java] Failed to process message: " + messageType, e);
            return MessageProcessResult.SYSTEM_ERROR;
        }
    }

    /**
     * Log callback from C SDK (only warnings and errors reach the Android log)
     *
     * @param level Log level (2=Warn, 3=Error, others not logged)
     * @param message Log message
     */
    @Override
    public void logMessage(int level, String message) {
        // Only 2 (warn) and 3 (error) reach the Android log. Every other level takes the default
        // branch.
        switch (level) {
            case 2:  // Warn
                Log.w(TAG, "[C] " + message);
                break;
            case 3:  // Error
                Log.e(TAG, "[C] " + message);
                break;
            default:
                StringBuilder logMsg = new StringBuilder();
                logMsg.append("[C] ").append(message);
                break;
        }
    }

}
