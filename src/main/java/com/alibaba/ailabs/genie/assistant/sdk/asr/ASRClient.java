/*
 * Connects an app to a remote speech assistant. init stores a weak Context, fills an
 * ASRClientInfo, watches the assistant server connection and registers with ASRManager; each
 * setter afterwards updates that info locally and, when the manager is reachable, pushes the
 * change under the client's unique key. Calls from the server arrive in onCommu by action number:
 * 1 maps a status string to an ASRStatus, 2 collects app context data, 3 dispatches a request by
 * its id, and 4 turns a recognition result into a command-listener call. All listeners are held
 * through weak references, so one that nothing else holds strongly stops getting calls once it is
 * collected. release unregisters the client and ends the ready state.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ASRClient extends CommuSvr implements ISvrConn {
    public static final String TAG = "AliTVASRManager";
    private static final String STATUS_START_RECORDING = "start_recording";
    private static final String STATUS_STOP_RECORDING = "stop_recording";
    private static final String STATUS_START_RECOGNIZING = "start_recognizing";
    private static final String STATUS_STOP_RECOGNIZING = "stop_recognizing";
    private static final String STATUS_VOLUME_UPDATE = "volume_update";
    private static final String STATUS_ERROR = "error";

    public static final String DM_RESULT_KEY = "dm_result";
    public static final String ACTION_KEY = "action";
    public static final String ACTION_PARAM_KEY = "action_param";
    public static final String NLG_RESULT_KEY = "nlg_result";

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    /**
     * Weak so this client does not keep the Context alive; once it is cleared, isReady fails and
     * getManager returns null.
     */
    private WeakReference<Context> contextRef;
    /**
     * Package-private, unlike the other listener references; null when no command listener is set.
     */
    WeakReference<OnASRCommandListener> commandListenerRef;

    private WeakReference<OnNluResultListener> nluListenerRef;
    private WeakReference<OnUserBindListener> userBindListenerRef;
    private WeakReference<OnGetMediaPolicyListener> mediaPolicyListenerRef;
    private WeakReference<OnFocusChangeListener> focusListenerRef;
    /**
     * Chooses which action hosts processAction forwards; the default DEFAULT_LISTENER falls to the
     * switch's default branch, which forwards every host.
     */
    private OnASRCommandListener.ASRListenerType listenerType = OnASRCommandListener.ASRListenerType.DEFAULT_LISTENER;
    private WeakReference<OnNotifyEvent> notifyEventRef = null;

    /**
     * Registration data sent to the manager; the unique key refreshed in init addresses this
     * client in every later manager call.
     */
    private final ASRClientInfo clientInfo = new ASRClientInfo();
    /**
     * True from init until release; isReady and getManager both require it.
     */
    private boolean initialized = false;

    private ASRClient(){
        super(null);
    }

    /**
     * Ready means init has run, release has not since, and the weakly held Context is still alive.
     */
    private boolean isReady() {
        return initialized && getContext3() != null;
    }

    /**
     * Unlike getManager, this skips the initialized flag, so it still reaches ASRManager after
     * release as long as the Context from init is alive; it returns null once that Context is
     * gone.
     */
    private Bundle invokeManager(int action, Bundle data) {
        Context ctx = getContext3();
        if (ctx != null) {
            return ASRManager.getInstance(ctx).invokeMethod(action, data);
        }
        return null;
    }

    private Context getContext3() {
        return contextRef != null ? contextRef.get() : null;
    }

    public ASRClient(Context context) {
        super(context);
    }

    /**
     * Parses the nlp string of a result Bundle as JSON and returns its NLG object. An empty string
     * gives null, and a null bundle or bad JSON also gives null, the exception being printed and
     * swallowed.
     */
    public static JSONObject extractNlgResult(Bundle bundle) {
        try {
            String nlpResult = bundle.getString("nlp");
            if (!TextUtils.isEmpty(nlpResult)) {
                JSONObject jsonObject = new JSONObject(nlpResult);
                return JSONUtils.getSafeJsonObject(jsonObject, NLG_RESULT_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private OnASRCommandListener getCommandListener() {
        return commandListenerRef != null ? commandListenerRef.get() : null;
    }

    private OnNluResultListener getNluResultListener() {
        return nluListenerRef != null ? nluListenerRef.get() : null;
    }

    private OnUserBindListener getUserBindListener() {
        return userBindListenerRef != null ? userBindListenerRef.get() : null;
    }

    /**
     * Hosts that count as playback commands for the music and movie listener types; matching is
     * exact and case-sensitive, so pause does not count but Pause does.
     */
    private boolean isPlaybackCommand(String command) {
        if (TextUtils.isEmpty(command)) return false;
        return "Pause".equals(command) || "Stop".equals(command) || "Screen".equals(command) ||
                "Play".equals(command) || "Select".equals(command) || "Continue".equals(command);
    }

    private ASRCommandReturn handleNlpResult(Bundle asrCommandBundle) {
        ASRCommandReturn ret = new ASRCommandReturn();

        String nlpResult = asrCommandBundle.getString("nlp");
        Log.e(TAG, "onNLPResult->nlpResult = " + nlpResult);
        if (!TextUtils.isEmpty(nlpResult)) {
            try {
                JSONObject jsonObject = new JSONObject(nlpResult);
                JSONObject dmResult = JSONUtils.getSafeJsonObject(jsonObject, DM_RESULT_KEY);
                if (dmResult != null) {
                    String action = JSONUtils.getSafeString(dmResult, ACTION_KEY);
                    if (!TextUtils.isEmpty(action)) {
                        Uri actionUri = Uri.parse(action);
                        if ("Action".equalsIgnoreCase(actionUri.getScheme()) && !TextUtils.isEmpty(actionUri.getHost())) {
                            // Returning here skips the empty-command call even when processAction
                            // forwards nothing, so a rejected host yields a fresh
                            // ASRCommandReturn.
                            return processAction(actionUri, dmResult, asrCommandBundle);
                        }
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        // no usable action in the result: hand an empty command to the listener
        final OnASRCommandListener listener = getCommandListener();
        if (listener != null) {
            // With no command listener, the fresh ASRCommandReturn built at the top is returned.
            ret = listener.onNLPResult("", "", "", asrCommandBundle);
        }

        return ret;
    }

    /**
     * Forwards host, path and action_param to onNLPResult when the current listener type accepts
     * the host. A null URI, no listener, a null type or a rejected host each leave the fresh
     * ASRCommandReturn as the result.
     */
    private ASRCommandReturn processAction(Uri actionUri, JSONObject dmResult, Bundle asrCommandBundle) {
        ASRCommandReturn ret;
        final OnASRCommandListener listener = getCommandListener();
        final OnASRCommandListener.ASRListenerType listenerType = this.listenerType;
        ret = new ASRCommandReturn();

        Log.e(TAG, "processAction->dmResult = " + dmResult.toString());
        if ((actionUri != null) && (listener != null) && (listenerType != null)) {
            final String scheme = actionUri.getHost();
            final String pathUri = actionUri.getPath();

            Log.e(TAG, "processAction->actionUri =" + actionUri.toString() +
                    " host:" + scheme + " path:" + pathUri + " param:"+ JSONUtils.getSafeString(dmResult, ACTION_PARAM_KEY));

            switch (listenerType) {
                case MOVIE_LISTENER:
                case MUSIC_LISTENER:
                    if ("Multimedia".equals(scheme) ||
                            "Music".equals(scheme) ||
                            "Audio".equals(scheme) ||
                            "Video".equals(scheme) ||
                            isPlaybackCommand(scheme)
                            ) {
                        String path = TextUtils.isEmpty(pathUri) ? scheme : pathUri;

                        ret = listener.onNLPResult(scheme, path,
                                JSONUtils.getSafeString(dmResult, ACTION_PARAM_KEY), asrCommandBundle);
                    }
                    break;
                case TVSHOW_LISTENER:
                    // Signal matches with any path; Multimedia matches only with the exact path
                    // /Tvchannel/Switch.
                    if ("Signal".equals(scheme) ||
                            (("Multimedia".equals(scheme)) &&
                                    "/Tvchannel/Switch".equals(pathUri))) {
                        String path = TextUtils.isEmpty(pathUri) ? scheme : pathUri;

                        ret = listener.onNLPResult(scheme, path,
                                JSONUtils.getSafeString(dmResult, ACTION_PARAM_KEY), asrCommandBundle);
                    }
                    break;
                case ELECTRICAL_LISTENER:
                    if ("air_conditioner".equals(scheme) ||
                            "air_cube".equals(scheme) ||
                            "air_cleaner".equals(scheme) ||
                            "water_heater".equals(scheme)) {
                        String path = TextUtils.isEmpty(pathUri) ? scheme : pathUri;

                        ret = listener.onNLPResult(scheme, path,
                                JSONUtils.getSafeString(dmResult, ACTION_PARAM_KEY), asrCommandBundle);
                    }
                    break;
                // Reached by DEFAULT_LISTENER and by any type the cases above do not list; every
                // host is forwarded without a filter.
                default:
                    String path = TextUtils.isEmpty(pathUri) ? scheme : pathUri;

                    ret = listener.onNLPResult(scheme, path,
                            JSONUtils.getSafeString(dmResult, ACTION_PARAM_KEY), asrCommandBundle);
                    break;
            }
        }
        return ret;
    }

    /**
     * Sends clientInfo and this object's binder to ASRManager and returns the manager's answer.
     * Returns false without a call when getManager is null, that is before init, after release or
     * once the Context is gone. Called from init and again from onServerStatusChange.
     */
    private boolean registerWithManager() {
        boolean ret = false;
        ASRManager asrManager = getManager();
        if (asrManager != null) {
            ret = asrManager.registerClient(clientInfo, getBinder());
        }
        Log.e(TAG, "triggerAll: ret = " + ret + ",key = key" + ", client info =" + clientInfo.toString() + ", asrManager= " + asrManager);
        return ret;
    }

    /**
     * Dispatches on the request's id. Fixed ids go to the foreground helper or to the NLU, bind,
     * media-policy, focus and notify listeners, and any other id is passed whole to the command
     * listener's onRequest. A missing listener or any exception, a null bundle included, yields a
     * null response; the branches for ids 10003, 10005 and 10007 only notify and return null.
     */
    Bundle handleRequest(Bundle bundle) {
        try {
            Bundle response = null;
            // getInt gives 0 for a missing id, which lands in the default branch.
            int id = bundle.getInt("id");
            switch (id) {
                case 10001: {
                    Context context = getContext();
                    response = CommonUtils.buildForegroundBundle(context);
                }
                break;
                case 10002: {
                    OnNluResultListener listener = getNluResultListener();
                    if (listener != null) {
                        String input = bundle.getString("data");
                        String result = listener.onNluResult(input);
                        // A null NLU answer leaves the response null rather than sending an empty
                        // Bundle.
                        if (result != null) {
                            response = new Bundle();
                            response.putString("data", result);
                        }
                    }
                }
                break;
                case 10003: {
                    OnUserBindListener listener = getUserBindListener();
                    if (listener != null) {
                        int callbackType = bundle.getInt("call_back_type");
                        // 100 carries a user id string and 101 a boolean bind result, both under
                        // the data key; any other callback type is ignored.
                        if (callbackType == 100) {
                            listener.onUserIdReceived(bundle.getString("data"));
                        } else if (callbackType == 101) {
                            listener.onBindResult(bundle.getBoolean("data"));
                        }
                    }
                }
                break;
                case 10004: {
                    OnGetMediaPolicyListener listener = getMediaPolicyListener();
                    if (listener != null) {
                        // The policy is sent back under data whenever a listener exists, with no
                        // null case.
                        int media = listener.getMediaPolicy();
                        response = new Bundle();
                        response.putInt("data", media);
                    }
                }
                break;
                case 10005: {
                    OnFocusChangeListener listener = getFocusChangeListener();
                    if (listener != null) {
                        listener.onFocusChange(bundle.getBoolean("data"));
                    }
                }
                break;
                case 10007: {
                    OnNotifyEvent onNotify = getNotifyEvent();
                    if (onNotify != null) {
                        onNotify.onNotifyEvent(
                                bundle.getInt("type"),
                                bundle.getInt("arg1"),
                                bundle.getString("data"));
                    }
                }
                break;
                default: {
                    OnASRCommandListener listener = getCommandListener();
                    if (listener != null) {
                        try {
                            // Exceptions from the app's handler are caught here, so they end as a
                            // null response instead of reaching the outer catch.
                            response = listener.onRequest(bundle);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            return response;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the bind listener before asking, so later id-10003 requests in handleRequest can
     * reach it. Returns the manager's is_need_bind flag, or false when the Context is gone or the
     * manager returns null.
     */
    public boolean queryNeedBind(OnUserBindListener listener) {
        userBindListenerRef = new WeakReference<OnUserBindListener>(listener);
        Bundle ret = invokeManager(10003, new Bundle());
        if (ret != null) {
            return ret.getBoolean("is_need_bind");
        }
        return false;
    }

    /**
     * Null before init, after release or once the Context is collected; the setters use this to
     * skip the remote update while still keeping the local value.
     */
    public ASRManager getManager() {
        if (!initialized) return null;
        Context ctx = getContext3();
        if (ctx == null) {
            return null;
        } else {
            return ASRManager.getInstance(ctx);
        }
    }

    /**
     * Lets the command listener fill an AppContextData and returns it as JSON. Returns null when
     * not ready, when no listener is set, or when the listener or the conversion throws.
     */
    String getAppContextData() {
        if (!isReady()) {
            Log.e(TAG, "getAppContextData: no valid");
            return null;
        }
        OnASRCommandListener listener = getCommandListener();
        if (listener != null) {
            try {
                AppContextData data = new AppContextData();
                listener.onGetAppContextData(data);
                return AppContextData.toJson(data);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public OnFocusChangeListener getFocusChangeListener() {
        return focusListenerRef != null ? focusListenerRef.get() : null;
    }

    public OnGetMediaPolicyListener getMediaPolicyListener() {
        return mediaPolicyListenerRef != null ? mediaPolicyListenerRef.get() : null;
    }

    public OnNotifyEvent getNotifyEvent() {
        return notifyEventRef != null ? notifyEventRef.get() : null;
    }

    /**
     * Never returns null: a fresh ASRCommandReturn is kept unless the chosen path produces one.
     * Result mode 1 hands the raw asr text to onASRResult; any other mode goes through
     * handleNlpResult.
     */
    ASRCommandReturn handleAsrCommand(Bundle bundle) {
        ASRCommandReturn ret = new ASRCommandReturn();
        if (!isReady()) {
            Log.e(TAG, "handleASRCommand -> asrCommandBundle no valid");
            return ret;
        }
        OnASRCommandListener listener = getCommandListener();
        if (listener != null && bundle != null) {
            // result mode 1: plain ASR text only
            if (clientInfo.getResultMode() == 1) {
                String asr = bundle.getString("asr");
                // Only the string 0 passes false; any other value, a missing finish key included,
                // passes true.
                ASRCommandReturn newRet = listener.onASRResult(asr, !"0".equals(bundle.getString("finish")));
                if (newRet != null) {
                    ret = newRet;
                }
            } else {
                ASRCommandReturn newRet = handleNlpResult(bundle);
                if (newRet != null) {
                    ret = newRet;
                }
            }
        }
        Log.e(TAG, "handleASRCommand process result = " + ret.toString());
        return ret;
    }

    /**
     * The order matters: contextRef, initialized and the unique key must all be set before
     * registerWithManager, which does nothing until getManager sees them. A second call replaces
     * the Context and calls updateUniqueKey again.
     */
    public void init(Context ctx, boolean showUI) {
        contextRef = new WeakReference<Context>(ctx);
        clientInfo.setPackageName(ctx.getPackageName());
        clientInfo.setShowUI(showUI);

        initialized = true;
        clientInfo.updateUniqueKey();

        // Watching the server connection makes onServerStatusChange re-register this client on
        // each server change.
        Router router = Router.getRouter(mContext, "com.alibaba.ailabs.genie.assistant.server");
        router.registerServerConnectionByName(ASRManager.getServerName(), this, true);
        registerWithManager();
    }

    /**
     * Maps the status string onto ASRStatus without regard to case. A null bundle or an empty or
     * unknown string gives ASR_STATUS_NULL, and the listener is still called with the original
     * bundle; without a command listener nothing happens.
     */
    void onAsrStatusUpdate(Bundle bundle) {
        OnASRCommandListener listener = getCommandListener();
        if (null == listener) {
            return;
        }
        OnASRCommandListener.ASRStatus status = OnASRCommandListener.ASRStatus.ASR_STATUS_NULL;
        if (bundle != null) {
            String saStatus = bundle.getString("status");
            if (!TextUtils.isEmpty(saStatus)) {
                if (STATUS_START_RECORDING.equalsIgnoreCase(saStatus)) {
                    status = OnASRCommandListener.ASRStatus.ASR_STATUS_RECORD_START;
                } else if (STATUS_STOP_RECORDING.equalsIgnoreCase(saStatus)) {
                    status = OnASRCommandListener.ASRStatus.ASR_STATUS_RECORD_END;
                } else if (STATUS_START_RECOGNIZING.equalsIgnoreCase(saStatus)) {
                    status = OnASRCommandListener.ASRStatus.ASR_STATUS_RECOGNIZE_START;
                } else if (STATUS_STOP_RECOGNIZING.equalsIgnoreCase(saStatus)) {
                    status = OnASRCommandListener.ASRStatus.ASR_STATUS_RECOGNIZE_END;
                } else if (STATUS_VOLUME_UPDATE.equalsIgnoreCase(saStatus)) {
                    status = OnASRCommandListener.ASRStatus.ASR_STATUS_VOLUME_UPDATE;
                } else if (STATUS_ERROR.equalsIgnoreCase(saStatus)) {
                    status = OnASRCommandListener.ASRStatus.ASR_STATUS_ERROR;
                }
            }
        }

        listener.onASRStatusUpdate(status, bundle);
    }

    /**
     * Only stored locally; processAction reads it at the next command. A null type makes every
     * action URI yield an empty result.
     */
    public ASRClient setListenerType(OnASRCommandListener.ASRListenerType listenerType) {
        this.listenerType = listenerType;
        return this;
    }

    /**
     * Stores the result mode in clientInfo, where handleAsrCommand checks for 1, and updates the
     * manager when it is reachable. Before init only the local value changes; it goes out with
     * clientInfo when init registers.
     */
    public ASRClient setPlayMode(int mode) {
        clientInfo.setResultMode(mode);
        ASRManager man = getManager();
        if (man != null) {
            man.setResultMode(clientInfo.getUniqueKey(), mode);
        }
        return this;
    }

    /**
     * Same local-then-remote pattern as setPlayMode, applied to the server mode.
     */
    public ASRClient setQuality(int level) {
        clientInfo.setServerMode(level);
        ASRManager man = getManager();
        if (man != null) {
            man.setServerMode(clientInfo.getUniqueKey(), level);
        }
        return this;
    }

    /**
     * Records only the Activity's class name in clientInfo. A null Activity is ignored, any
     * failure is printed and swallowed, and nothing is sent to the manager.
     */
    public ASRClient setActivity(Activity activity) {
        if (activity != null) {
            try {
                clientInfo.setClassName(activity.getComponentName().getClassName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public ASRClient setAudioEnabled(boolean enable) {
        clientInfo.setEnable(enable);
        ASRManager man = getManager();
        if (man != null) {
            man.setEnable(clientInfo.getUniqueKey(), enable);
        }
        return this;
    }

    /**
     * Stored as clientInfo's background-service flag, then pushed to the manager under the same
     * name.
     */
    public ASRClient setAsrEnabled(boolean enable) {
        clientInfo.setBackgroundService(enable);
        ASRManager man = getManager();
        if (man != null) {
            man.setBackgroundService(clientInfo.getUniqueKey(), enable);
        }
        return this;
    }

    /**
     * Stored as clientInfo's window-type flag, locally and on the manager.
     */
    public ASRClient setEchoCancel(boolean enable) {
        clientInfo.setWindowType(enable);
        ASRManager man = getManager();
        if (man != null) {
            man.setWindowType(clientInfo.getUniqueKey(), enable);
        }
        return this;
    }

    /**
     * Null clears the reference. The listener is held weakly, so the caller must keep its own
     * strong reference or the callbacks stop once it is collected.
     */
    public ASRClient setCommandListener(OnASRCommandListener listener) {
        commandListenerRef = null;
        if (listener != null) {
            commandListenerRef = new WeakReference<OnASRCommandListener>(listener);
        }
        return this;
    }

    public ASRClient setFocusChangeListener(OnFocusChangeListener listener) {
        if (listener != null) {
            focusListenerRef = new WeakReference<OnFocusChangeListener>(listener);
        } else {
            focusListenerRef = null;
        }
        return this;
    }

    public ASRClient setMediaPolicyListener(OnGetMediaPolicyListener listener) {
        if (listener != null) {
            mediaPolicyListenerRef = new WeakReference<OnGetMediaPolicyListener>(listener);
        } else {
            mediaPolicyListenerRef = null;
        }
        Log.e(TAG, "setOnGetMediaPolicyListener = " + listener);
        return this;
    }

    /**
     * Unlike the other listener setters, null is wrapped instead of clearing the reference;
     * getNluResultListener yields null either way.
     */
    public ASRClient setNluResultListener(OnNluResultListener listener) {
        nluListenerRef = new WeakReference<OnNluResultListener>(listener);
        return this;
    }

    public ASRClient setNotifyEventListener(OnNotifyEvent listener) {
        if (listener != null) {
            notifyEventRef = new WeakReference<OnNotifyEvent>(listener);
        } else {
            notifyEventRef = null;
        }
        return this;
    }

    /**
     * Stored in clientInfo only, so it reaches the manager only with a later registration, from
     * init or from a server status change.
     */
    public ASRClient setAppKey(String appKey) {
        clientInfo.setPkg(appKey);
        return this;
    }

    /**
     * Action 1 notifies the status and returns null, 2 wraps the app context JSON, 3 returns
     * handleRequest's Bundle, and 4 wraps the command result; any other action returns null.
     */
    @Override
    protected Bundle onCommu(int action, Bundle request) {
        Bundle response = null;
        if (action == 1) {
            onAsrStatusUpdate(request);
        } else if (action == 2) {
            response = AbstractCommu.getBundle(getAppContextData());
        } else if (action == 3) {
            response = handleRequest(request);
        } else if (action == 4) {
            ASRCommandReturn ret = handleAsrCommand(request);
            response = AbstractCommu.getBundle(ret.getResult());
        }
        return response;
    }

    /**
     * Ignored after release or once the Context is gone; otherwise this client's registration is
     * sent again with the current clientInfo.
     */
    @Override
    public void onServerStatusChange(String name, IBinder server) {
        if (!isReady()) {
            Log.e(TAG, "onStatusChange: has expiration, serverName = " + name + ", binder = " + server);
            return;
        }
        Log.e(TAG, "onStatusChange: serverName = " + name + ", binder = " + server);
        registerWithManager();
    }

    /**
     * Writes the same show-UI flag that init sets from its showUI argument, both locally and on
     * the manager.
     */
    public ASRClient setInterruptible(boolean b) {
        clientInfo.setShowUI(b);
        ASRManager man = getManager();
        if (man != null) {
            man.setShowUI(clientInfo.getUniqueKey(), b);
        }
        return this;
    }

    /**
     * Unregisters by unique key, stops watching the server, then clears initialized, so getManager
     * returns null, handleAsrCommand returns an empty result and onServerStatusChange does
     * nothing. contextRef and the listeners are kept, so init can register the client again.
     */
    public void release() {
        final boolean ret;
        ASRManager man = getManager();
        if (man != null) {
            // The result is only logged; release goes on to stop watching the server even when
            // unregistering fails.
            ret = man.unregisterClient(clientInfo.getUniqueKey());
        } else {
            ret = false;
        }
        Log.e(TAG, "release key =  " + clientInfo.getUniqueKey() + " ,ret = " + ret + ", init = " + initialized + ", self = " + this);
        Router router = Router.getRouter(mContext, "com.alibaba.ailabs.genie.assistant.server");
        router.unregisterServerConnectionByName(ASRManager.getServerName(), this);
        initialized = false;
    }
}
