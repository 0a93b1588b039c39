package com.pelrilia.glasses.ui.render;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pelrilia.glasses.ui.ral.GpassUIEngine;
import com.pelrilia.glasses.ui.ral.RALJsonParser;
import com.pelrilia.glasses.ui.ral.RenderFrame;
import com.pelrilia.glasses.ui.render.internal.actions.ActionHandler;
import com.pelrilia.glasses.ui.render.internal.helper.RoleDetector;
import com.pelrilia.glasses.ui.render.internal.network.INetworkChannel;
import com.pelrilia.glasses.ui.render.internal.network.NetworkChannelFactory;
import com.pelrilia.glasses.ui.render.internal.processor.BaseSideProcessor;
import com.pelrilia.glasses.ui.render.internal.processor.GlassesSideProcessor;
import com.pelrilia.glasses.ui.render.internal.processor.PhoneSideProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Glasses rendering manager
 * 
 * Function description:
 * - Provide common interface for render services of glasses at both ends
 * - Automatically distinguish the device side (phone/glasses), call the corresponding rendering interface
 * - Support a custom network channel (INetworkChannel) or the default channel, encrypted or not
 */
public class AGSRenderManager {

    public enum DeviceRole {PHONE, GLASSES, UNKNOWN}


    private static final String TAG = "AGSRenderManager";

    // Common fields
    private final DeviceRole deviceRole;
    private final INetworkChannel networkChannel;
    private final Context context;
    private final ViewGroup rootContainer;
    private final String sessionId;
    private final boolean isEncrypt;
    /**
     * volatile so that a destroy() running on another thread, such as the finalizer thread, sees
     * the flag.
     */
    private volatile boolean isDestroyed = false;

    // Phone side processor
    private PhoneSideProcessor phoneSideProcessor;

    // Glasses side processor
    private GlassesSideProcessor glassesSideProcessor;

    /**
     * Constructor (local rendering) - uses the default non-encrypted network channel
     */
    public AGSRenderManager(Context context,
                            ViewGroup rootContainer,
                            String sessionId) {
        this(context, rootContainer, sessionId, (INetworkChannel) null, (DeviceRole) null, false);
    }

    /**
     * Constructor (local rendering + encryption) - uses the default network channel
     *
     * @param rootContainer Root view container, null disables local rendering
     * @param sessionId Message session ID
     * @param isEncrypt Whether the default network channel is encrypted
     */
    public AGSRenderManager(Context context,
                            ViewGroup rootContainer,
                            String sessionId,
                            boolean isEncrypt) {
        this(context, rootContainer, sessionId, (INetworkChannel) null, (DeviceRole) null, isEncrypt);
    }

    /**
     * Constructor (local rendering + custom network channel)
     *
     * @param rootContainer  Root view container, null disables local rendering
     * @param sessionId      Message session ID
     * @param networkChannel Network channel implementation, pass null to use default implementation
     */
    public AGSRenderManager(Context context,
                            ViewGroup rootContainer,
                            String sessionId,
                            INetworkChannel networkChannel) {
        this(context, rootContainer, sessionId, networkChannel, (DeviceRole) null, false);
    }

    /**
     * Constructor (local rendering + custom network channel + encryption control)
     *
     * @param rootContainer  Root view container, null disables local rendering
     * @param sessionId      Message session ID
     * @param networkChannel Network channel implementation, pass null to use default implementation
     * @param isEncrypt      Whether the default network channel is encrypted; only used when networkChannel is null
     */
    public AGSRenderManager(Context context,
                            ViewGroup rootContainer,
                            String sessionId,
                            INetworkChannel networkChannel,
                            boolean isEncrypt) {
        this(context, rootContainer, sessionId, networkChannel, (DeviceRole) null, isEncrypt);
    }

    /**
     * Constructor (local rendering + custom network channel + forced device role)
     *
     *
     * @param context        Context
     * @param rootContainer  Root view container, null disables local rendering
     * @param sessionId      Message session ID
     * @param networkChannel Network channel implementation, pass null to use default implementation
     * @param forcedRole     Forced device role, pass null to detect it
     */
    public AGSRenderManager(Context context,
                            ViewGroup rootContainer,
                            String sessionId,
                            INetworkChannel networkChannel,
                            DeviceRole forcedRole) {
        this(context, rootContainer, sessionId, networkChannel, forcedRole, false);
    }

    /**
     * Constructor (local rendering + custom network channel + forced device role + encryption control)
     *
     * @param context        Context
     * @param rootContainer  Root view container, null disables local rendering
     * @param sessionId      Message session ID
     * @param networkChannel Network channel implementation, pass null to use default implementation
     * @param forcedRole     Forced device role, pass null to detect it
     * @param isEncrypt      Whether the default network channel is encrypted; only used when networkChannel is null
     */
    public AGSRenderManager(Context context,
                            ViewGroup rootContainer,
                            String sessionId,
                            INetworkChannel networkChannel,
                            DeviceRole forcedRole,
                            boolean isEncrypt) {
        // Set basic fields
        this.context = context;

        this.rootContainer = rootContainer;
        this.sessionId = sessionId;
        this.isEncrypt = isEncrypt;

        // Set device role (phone side or glasses side)
        this.deviceRole = forcedRole != null ? forcedRole : detectDeviceRole();
        // The warning appears only when the role was detected; a caller that forces UNKNOWN gets
        // no log.
        if (forcedRole == null && deviceRole == DeviceRole.UNKNOWN) {
            Log.w(TAG, "Device role detection returned UNKNOWN, this usually means ChannelID bypass is enabled");
            Log.w(TAG, "Please use AGSRenderManager constructor with explicit DeviceRole parameter");
        }

        // Initialize network channel
        if (networkChannel != null) {
            // Use custom network channel implementation
            this.networkChannel = networkChannel;

        } else {
            // Use default implementation
            this.networkChannel = NetworkChannelFactory.createChannel(sessionId, isEncrypt);

        }

        // Engine role matching the device role
        GpassUIEngine.Role engineRole = (deviceRole == DeviceRole.PHONE)
                ? GpassUIEngine.Role.PHONE
                : GpassUIEngine.Role.GLASSES;

        // Initialize corresponding processor based on device side
        initializeProcessors();

    }


    /**
     * Clear the non-UI state of the processor for the current device role
     */
    private void clearNonUIState() {
        // Clear processor non-UI state
        if (deviceRole == DeviceRole.PHONE && phoneSideProcessor != null) {
            // Only the processor that matches the role is touched; with UNKNOWN this call does
            // nothing.
            phoneSideProcessor.clearNonUIState();
        } else if (deviceRole == DeviceRole.GLASSES && glassesSideProcessor != null) {
            glassesSideProcessor.clearNonUIState();
        }
    }

    /**
     * Clear UI state, ensuring UI operations are executed on the UI thread
     */
    private void clearUIState() {
        // Ensure UI operations are executed on the UI thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            performUIClearing();
        } else {
            // If called in child thread, switch to UI thread
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // When the clearing is posted to the main thread, this method returns before any views
            // are removed.
            mainHandler.post(() -> performUIClearing());
        }
    }

    /**
     * Detect device role using RoleDetector
     *
     * @return Device role enumeration value
     */
    private DeviceRole detectDeviceRole() {
        // Any detected role other than PHONE or GLASSES maps to UNKNOWN, so this never returns
        // null.
        RoleDetector.DeviceRole detectedRole = RoleDetector.getCurrentRole();

        // Convert to AGSRenderManager's DeviceRole enumeration value
        switch (detectedRole) {
            case PHONE:
                return DeviceRole.PHONE;
            case GLASSES:
                return DeviceRole.GLASSES;
            default:
                return DeviceRole.UNKNOWN;
        }
    }

    /**
     * Get all registered templates
     *
     * @return List<String> List of template names, empty list if no templates are available
     */
    public static List<String> getAllTemplates() {
        String jsonResult = GpassUIEngine.getAllTemplates();

        // Handle empty JSON scenario
        if (jsonResult == null || jsonResult.isEmpty()) {
            // A null or empty result gives a new, mutable empty list; malformed JSON makes
            // parseArray throw.
            return new ArrayList<>();
        }
        return JSON.parseArray(jsonResult, String.class);
    }

    /**
     * Initialize processors
     */
    private void initializeProcessors() {
        // With UNKNOWN both processors stay null, so role checks elsewhere fall through to their
        // default branches.
        switch (deviceRole) {
            case PHONE:
                phoneSideProcessor = new PhoneSideProcessor(context, rootContainer, sessionId, networkChannel);
                break;
            case GLASSES:
                glassesSideProcessor = new GlassesSideProcessor(context, rootContainer, networkChannel, sessionId);
                break;
            case UNKNOWN:
                // Unknown role - do not initialize any processor, fall back to basic rendering
                Log.w(TAG, "Unknown device role, falling back to basic rendering");
                break;
        }
    }

    private void performUIClearing() {
        // Clear processor UI state
        if (deviceRole == DeviceRole.PHONE && phoneSideProcessor != null) {
            // If destroy() has already nulled the processor by the time a posted clear runs,
            // control reaches the else branch and the root container is cleared directly.
            phoneSideProcessor.clearUIOnly();
        } else if (deviceRole == DeviceRole.GLASSES && glassesSideProcessor != null) {
            glassesSideProcessor.clearUIOnly();
        } else {
            // If processor not initialized, directly clear root container
            if (rootContainer != null) {
                rootContainer.removeAllViews();
            }
        }
    }

    public static boolean registerCardTemplate(String templateName, String templateContent) {
        return GpassUIEngine.registerCardTemplate(templateName, templateContent);
    }

    public static boolean registerCardTemplateFromJson(String jsonTemplates) {
        return GpassUIEngine.registerCardTemplateFromJson(jsonTemplates);
    }


    private void renderDirectly(String cardDefine) throws JSONException {
        // With no container there is nothing to draw into, so the call returns without converting
        // the input.
        if (rootContainer == null) {
            Log.w(TAG, "Skip local rendering - rootContainer is null, no need to render to local view");
            return;
        }

        if (glassesSideProcessor == null) {
            Log.w(TAG, "No available renderer found for local rendering");
            return;
        }

        // 1. Convert cardDefine to render frame JSON
        long startTime = System.currentTimeMillis();
        String renderFrameJson = this.glassesSideProcessor.getRenderEngine().generateRenderFrameJson(cardDefine);
        long endTime = System.currentTimeMillis();
        long elapsedTime = endTime - startTime;

        // A null or empty frame is turned into a JSONException so render() callers see the
        // failure.
        if (renderFrameJson == null || renderFrameJson.isEmpty()) {
            Log.e(TAG, "RALCore returned empty JSON");
            throw new JSONException("Failed to convert cardDefine to JSON");
        }


        RenderFrame renderFrame = RALJsonParser.parseRenderFrame(renderFrameJson);

        // 2. Render with the phone side renderer if available
        if (deviceRole == DeviceRole.PHONE && phoneSideProcessor != null && phoneSideProcessor.getNativeRenderer() != null) {
            phoneSideProcessor.getNativeRenderer().renderFrame(renderFrame);

            return;
        }

        // 3. Otherwise render with the glasses side renderer if available
        if (deviceRole == DeviceRole.GLASSES && glassesSideProcessor != null && glassesSideProcessor.getNativeRenderer() != null) {
            glassesSideProcessor.getNativeRenderer().renderFrame(renderFrame);
            return;
        }

        // When no renderer is found, the frame is dropped after a warning and no exception is
        // thrown.
        Log.w(TAG, "No available renderer found for local rendering");
    }

    /**
     * Clear render state
     * <p>
     * Clears the processor state and, when local rendering is enabled, the UI.
     */
    public void clearRenderState() {
        // Non-UI state is cleared at once on the calling thread; UI state is cleared only when
        // local rendering is on.
        clearNonUIState();
        if (rootContainer != null) {
            clearUIState();
        }
    }

    /**
     * Destroy and release all resources
     */
    public void destroy() {
        // A repeat call, including the one made by finalize() after an explicit destroy(), returns
        // here.
        if (isDestroyed) {
            Log.w(TAG, "AGSRenderManager already destroyed");
            return;
        }

        // Clean UI
        clearRenderState();

        // Destroy processors
        if (phoneSideProcessor != null) {
            phoneSideProcessor.destroy();
            phoneSideProcessor = null;
        }
        if (glassesSideProcessor != null) {
            glassesSideProcessor.destroy();
            glassesSideProcessor = null;
        }

        // Mark as destroyed
        isDestroyed = true;
    }

    /**
     * Finalizer method to ensure resource cleanup (fallback protection)
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            // This runs on the finalizer thread, so any UI clearing is posted to the main looper.
            destroy();
        } finally {
            super.finalize();
        }
    }

    /**
     * Get device role description
     *
     * @return Device role string
     */
    public String getDeviceRole() {
        // The enum does not override toString, so this returns the constant name, such as "PHONE".
        return deviceRole.toString();
    }

    /**
     * Get encryption status
     *
     * @return Encryption status
     */
    public boolean isEncrypt() {
        return isEncrypt;
    }

    /**
     * Check if local rendering is enabled
     *
     * @return true if local rendering is enabled, false otherwise
     */
    public boolean isLocalRenderEnabled() {
        return rootContainer != null;
    }

    /**
     * Register phone-side action callback
     *
     * @param extendData Extended data for matching
     * @param action     Action name for matching
     * @param handler    Action handler
     * @return true if registration successful, false otherwise
     */
    public boolean registerActionCallback(String extendData, String action, ActionHandler handler) {
        // Actions can only be registered on the phone side; every other role gets false.
        if (deviceRole == DeviceRole.PHONE && phoneSideProcessor != null) {
            return phoneSideProcessor.getActionHandlerRegistry().register(extendData, action, handler);
        }
        return false;
    }

    /**
     * Register ExtendData callback with the processor of the current device role
     *
     * @param callback ExtendData callback implementation
     */
    public void registerExtendDataCallback(ExtendDataCallback callback) {
        switch (deviceRole) {
            case PHONE:
                if (phoneSideProcessor != null) {
                    phoneSideProcessor.registerExtendDataCallback(callback);
                } else {
                    Log.w(TAG, "PhoneSideProcessor is null, cannot register callback");
                }
                break;

            case GLASSES:
                if (glassesSideProcessor != null) {
                    glassesSideProcessor.registerExtendDataCallback(callback);
                } else {
                    Log.w(TAG, "GlassesSideProcessor is null, cannot register callback");
                }
                break;

            case UNKNOWN:
                Log.w(TAG, "Unknown device role, cannot register ExtendData callback");
                break;
        }
    }

    /**
     * @param cardDefine Card rendering text content
     * @throws JSONException Exception in JSON parsing
     */
    public void render(String cardDefine) throws JSONException {
        // Currently simplified, only use CardDefine as rendering input
        String imageUrl = cardDefine;

        // The phone treats the input as Markdown to process; every other case renders it locally
        // as a card definition.
        if (deviceRole == DeviceRole.PHONE && phoneSideProcessor != null) {
            // Phone-side processing: Markdown → JSON view tree → Glasses
            phoneSideProcessor.processMarkdown(imageUrl);
        } else if (deviceRole == DeviceRole.GLASSES && glassesSideProcessor != null) {
            // Glasses-side processing: JSON view tree → Render
            Log.w(TAG, "Glasses side typically receives JSON commands, not raw Markdown");
            renderDirectly(imageUrl);
        } else {
            // Default behavior: render directly
            renderDirectly(imageUrl);
        }
    }

    /**
     * Convenience method: Send custom message from glasses side
     *
     * @param message Custom message content
     */
    public void sendCustomMessageFromGlasses(String message) {
        // Custom messages always use the target "glasses_custom" and the event "custom_message".
        sendUserEvent("glasses_custom", "custom_message", message);
    }

    /**
     * Send user event to specified target component (glasses side only)
     * Wraps GpassUIEngine.sendUserEvent method
     *
     * @param targetId   Target component ID
     * @param eventName  Event name
     * @param eventValue Event value string, may be null
     *                   <p>
     *                   Note: Only available on glasses side, calls on other sides are ignored
     */
    public void sendUserEvent(String targetId, String eventName, String eventValue) {
        // Calls on the phone side or with an UNKNOWN role return without logging anything.
        if (deviceRole != DeviceRole.GLASSES || glassesSideProcessor == null) {
            return;
        }

        // Every failure below is logged and swallowed, so the caller gets no signal that the send
        // failed.
        try {
            GpassUIEngine engine = glassesSideProcessor.getRenderEngine();
            if (engine == null) {
                return;
            }

            // Build event data JSON object
            JSONObject eventData = new JSONObject();
            eventData.put("target_id", targetId);

            // A null value leaves the event_value key out rather than sending it as null.
            if (eventValue != null) {
                eventData.put("event_value", eventValue);
            }

            // The timestamp is wall-clock milliseconds taken when the event is built.
            eventData.put("timestamp", System.currentTimeMillis());

            // Send event
            boolean success = engine.sendUserEvent(eventName, eventData.toJSONString());
            if (!success) {
                Log.e(TAG, "Failed to send user event: " + eventName);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error sending user event", e);
        }
    }
}
