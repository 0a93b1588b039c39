package com.pelrilia.glasses.ui.render.internal.processor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.pelrilia.glasses.ui.ral.GpassUIEngine;
import com.pelrilia.glasses.ui.render.AGSRenderMessenger;
import com.pelrilia.glasses.ui.render.ExtendDataCallback;
import com.pelrilia.glasses.ui.render.internal.AGSNativeRenderer;
import com.pelrilia.glasses.ui.render.internal.actions.ActionHandlerRegistry;
import com.pelrilia.glasses.ui.render.internal.blocks.UIActionDispatcher;
import com.pelrilia.glasses.ui.render.internal.network.INetworkChannel;

/**
 * Base class for both Glasses and Phone side processors
 *
 * Provides shared functionality:
 * - GpassUIEngine ownership
 * - Network channel setup
 * - Native renderer setup (only when a root container is provided)
 * - Action handling infrastructure
 */
public abstract class BaseSideProcessor implements UIActionDispatcher {

    private static final String TAG = "BaseSideProcessor";

    // Native renderer (null when no root container is provided or creation failed)
    protected final AGSNativeRenderer nativeRenderer;

    // Render engine
    protected final GpassUIEngine renderEngine;

    // Network communication layer
    protected final AGSRenderMessenger renderMessenger;

    // Action handling
    protected final ActionHandlerRegistry actionHandlerRegistry;

    // Context and state
    protected final Context context;
    protected final ViewGroup rootContainer;
    protected final String sessionId;


    /**
     * Extend Data 回调
     */
    protected ExtendDataCallback mExtendDataCallback;

    /**
     * Constructor - initializes shared components with the render engine
     *
     * @param context Android context
     * @param rootContainer Root container for native rendering (can be null for Phone side)
     * @param sessionId Session ID for this processor instance
     * @param networkChannel Network communication layer
     * @param deviceTag Device tag ("GLASSES" or "PHONE") for the render engine role
     */
    protected BaseSideProcessor(Context context, ViewGroup rootContainer, String sessionId,
                               INetworkChannel networkChannel, String deviceTag) {
        // Fields are set first because the renderer below gets this object while construction is
        // still running, and setupMessageReceiver is called before this constructor returns.
        this.context = context;
        this.rootContainer = rootContainer;
        this.sessionId = sessionId;

        // Initialize render engine with the role derived from the device tag
        GpassUIEngine.Role role = deviceTag.equals("PHONE") ? GpassUIEngine.Role.PHONE : GpassUIEngine.Role.GLASSES;
        // Only the exact tag "PHONE" selects Role.PHONE. Any other tag, including "phone", selects
        // GLASSES. A null deviceTag throws NullPointerException here, before the engine exists.
        this.renderEngine = new GpassUIEngine(sessionId, role);

        this.actionHandlerRegistry = new ActionHandlerRegistry();

        // Create native renderer only if rootContainer is provided
        AGSNativeRenderer renderer = null;
        if (rootContainer != null) {
            try {
                // The renderer receives this processor as its UIActionDispatcher. dispatchUIEvent
                // uses renderEngine, which is why renderEngine is assigned above this line.
                renderer = new AGSNativeRenderer(context, rootContainer, this);
                StringBuilder logMsg = new StringBuilder();
                logMsg.append("Native renderer enabled - ");
                logMsg.append("rootContainer provided: ")
                       .append(rootContainer.getClass().getSimpleName());
            } catch (Exception e) {
                // Any construction failure leaves nativeRenderer null. The processor still works
                // for messaging, and every later use of nativeRenderer checks for null.
                Log.e(TAG, "Failed to create AGSNativeRenderer", e);
                renderer = null;
            }
        } else {
            Log.w(TAG, "No rootContainer provided, native rendering disabled");
        }
        this.nativeRenderer = renderer;

        // Initialize network messenger
        if (networkChannel != null) {
            // The messenger must exist before setupMessageReceiver runs below, because subclasses
            // register their listener on it. setupMessageReceiver runs inside this constructor,
            // before any subclass constructor body or field initializer.
            this.renderMessenger = new AGSRenderMessenger(networkChannel);
        } else {
            // No channel given - create messenger from session ID
            this.renderMessenger = new AGSRenderMessenger(sessionId);
        }

        // Set up message receiving
        setupMessageReceiver();

        StringBuilder initLog = new StringBuilder();
        initLog.append(getClass().getSimpleName())
                .append(" initialized with RALRenderEngine")
                .append(", device tag: ").append(deviceTag);
    }

    /**
     * Clear non-UI state (logic/channel resources)
     * Subclasses can override to add specific cleanup
     */
    public void clearNonUIState() {
        if (renderEngine != null) {
            renderEngine.resetState();
        }
        if (actionHandlerRegistry != null) {
            actionHandlerRegistry.clearCurrentBindings();
        }
    }

    /**
     * Clear non-UI state, then clear the native UI on the main thread
     */
    public void clearRenderState() {
        // Non-UI state is reset synchronously. The UI clear below may be posted, so it can run
        // after this method has returned.
        clearNonUIState();

        if (nativeRenderer != null) {
            // Views may only be touched on the main thread. Off it, the clear is queued and the
            // old UI may still be visible when this method returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Already on main thread
                nativeRenderer.clear();
            } else {
                // Switch to main thread
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (nativeRenderer != null) {
                        nativeRenderer.clear();
                    }
                });
            }
        }
    }

    /**
     * Clear only the native UI (no state reset)
     */
    public void clearUIOnly() {
        // No thread switch is made here, so the caller must already be on the main thread.
        if (nativeRenderer != null) {
            nativeRenderer.clear();
        }
    }

    /**
     * Clean up resources
     */
    public void destroy() {
        StringBuilder destroyLog = new StringBuilder();
        destroyLog.append("Destroying ")
                .append(getClass().getSimpleName());

        if (renderEngine != null) {
            renderEngine.destroy();
        }
        if (renderMessenger != null) {
            renderMessenger.destroy();
        }
        if (nativeRenderer != null) {
            nativeRenderer.destroy();
        }
    }

    /**
     * Forward a UI event to the render engine as a user event
     */
    @Override
    public void dispatchUIEvent(String eventType, String eventData) {
        // renderEngine is assigned unconditionally in the constructor, so it is never null here.
        renderEngine.sendUserEvent(eventType, eventData);
    }

    /**
     * Set up message receiving (shared infrastructure)
     * Subclasses override to handle platform-specific message processing
     */
    protected abstract void setupMessageReceiver();

    // ============================================================================
    // Getters
    // ============================================================================

    public GpassUIEngine getRenderEngine() {
        return renderEngine;
    }

    public AGSNativeRenderer getNativeRenderer() {
        return nativeRenderer;
    }

    public ActionHandlerRegistry getActionHandlerRegistry() {
        return actionHandlerRegistry;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isConnected() {
        // Only CONNECTED counts as connected. Every other state returns false.
        return renderEngine.getConnectionState() == GpassUIEngine.ConnectionState.CONNECTED;
    }

    public GpassUIEngine.ConnectionState getConnectionState() {
        return renderEngine.getConnectionState();
    }

    // ============================================================================
    // ☆ Extend Data Callback Support
    // ============================================================================

    /**
     * 注册 Extend Data 回调
     *
     * @param callback 回调接口实现
     */
    public void registerExtendDataCallback(ExtendDataCallback callback) {
        // Only one callback is held: a new one replaces the previous, and null unregisters.
        this.mExtendDataCallback = callback;
        StringBuilder callbackLog = new StringBuilder();
        callbackLog.append("ExtendData callback registered: ")
                .append(callback != null ? callback.getClass().getSimpleName() : "null");
    }

    /**
     * 触发 Extend Data 回调
     *
     * @param sessionId  会话ID
     * @param frameId    帧ID
     * @param extendData extend_data 内容
     * @param timestamp  时间戳
     * @param role       角色
     */
    protected void triggerExtendDataCallback(String sessionId, String frameId, String extendData, long timestamp, String role) {
        // A missing callback or null/empty extendData skips the call. Exceptions from the callback
        // are caught and logged, so they never reach message handling. The boolean result is only
        // used for the log text.
        if (mExtendDataCallback != null && extendData != null && !extendData.isEmpty()) {
            try {
                boolean result = mExtendDataCallback.onExtendData(sessionId, frameId, extendData, timestamp, role);
                StringBuilder resultLog = new StringBuilder();
                resultLog.append("ExtendData callback triggered - Role: ").append(role)
                        .append(", Success: ").append(result);
            } catch (Exception e) {
                Log.w(TAG, "ExtendData callback failed", e);
            }
        }
    }
}
