/*
 * Exposes a cross-process media-playback service: remote clients call onCommu with a numeric
 * method code and a Bundle, and the service forwards each request to the AiLabsCore player.
 * Queries about position, duration, playing state and focus are answered at once on the calling
 * thread. Commands are queued as Messages with the same code and run one at a time on a private
 * HandlerThread by handleMessage, which also keeps the map of registered clients. Player status
 * from the core comes in through onStatusCallback and is queued the same way back to the owning
 * client, and a client whose binder dies is unregistered through the same queue.
 */
package com.alibaba.ailabs.geniesdk.agmc;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The AGMC_METHOD_* values serve both as the code received in onCommu and as Message.what in
 * handleMessage, so a new method needs a matching case in both switches.
 */
public class MediaService extends CommuSvr implements AbstractCommu.BinderDeathListener, Handler.Callback, IAgmcCallback {

    private static final String TAG = "_AGUI_ AgmcPlayerService";

    /**
     * Returned by getServerName as the name this service is known by.
     */
    private static final String AGMC_SERVER_NAME = "com.alibaba.ailabs.genie.assistant.agmc";

    private static final int AGMC_METHOD_REGISTER_CALLBACK = 0;
    private static final int AGMC_METHOD_UNREGISTER_CALLBACK = 1;
    private static final int AGMC_METHOD_PLAY = 2;
    private static final int AGMC_METHOD_SET_FADE_IN = 3;
    private static final int AGMC_METHOD_SET_VOLUME = 4;
    private static final int AGMC_METHOD_STOP = 5;
    private static final int AGMC_METHOD_PAUSE = 6;
    private static final int AGMC_METHOD_RESUME = 7;
    private static final int AGMC_METHOD_SEEK_TO = 8;
    private static final int AGMC_METHOD_GET_CURRENT_POSITION = 9;
    private static final int AGMC_METHOD_GET_DURATION = 10;
    private static final int AGMC_METHOD_GET_PLAYABLE_DURATION = 11;
    private static final int AGMC_METHOD_IS_PLAYING = 12;
    private static final int AGMC_METHOD_HAS_FOCUS = 13;
    private static final int AGMC_METHOD_ABANDON_FOCUS = 14;
    private static final int AGMC_METHOD_STATUS_CALLBACK = 15;
    private static final int AGMC_METHOD_SET_SPEED = 16;
    private static final int AGMC_METHOD_MUSIC_CONTROL = 17;
    private static final int AGMC_METHOD_ADD_PLAYER_PARAM = 18;
    /**
     * Internal only: onCommu has no case for this code, so remote callers cannot trigger it;
     * handleMessage posts it to itself when the core is not yet available.
     */
    private static final int AGMC_METHOD_REGISTER_RETRY = 50;

    /**
     * Values of the "controlType" bundle entry of AGMC_METHOD_MUSIC_CONTROL, each mapped in
     * handleMessage to one cloud event.
     */
    private static final int MUSIC_CONTROL_NEXT = 0;
    private static final int MUSIC_CONTROL_PREVIOUS = 1;
    private static final int MUSIC_CONTROL_ADD_FAVORITE = 2;
    private static final int MUSIC_CONTROL_CANCEL_FAVORITE = 3;
    private static final int MUSIC_CONTROL_REFRESH = 4;
    private static final int MUSIC_CONTROL_SET_PLAY_MODE = 5;
    private static final int MUSIC_CONTROL_SET_QUALITY = 6;

    /**
     * Registered clients keyed by the id built in onCommu at registration; entries are added and
     * removed only in handleMessage, and status callbacks find their target here.
     */
    private final ConcurrentHashMap<String, MediaClient> mClientMap = new ConcurrentHashMap<>();

    /**
     * Bound to the looper of the thread started in the constructor, so every queued request runs
     * on that single thread in arrival order.
     */
    private final Handler mHandler;

    /**
     * Makes sure this service is registered as the core's callback only once, however many clients
     * register; it is read and written only inside handleMessage, on the handler thread.
     */
    private boolean isRegisterListener = false;

    public static MediaService sMediaServiceImpl;

    /**
     * Lazily creates one shared instance; the context passed on the first call is the one kept,
     * and later calls ignore their argument.
     */
    public static MediaService getInstance(Context context) {
        if (sMediaServiceImpl == null) {
            synchronized (MediaService.class) {
                if (sMediaServiceImpl == null) {
                    sMediaServiceImpl = new MediaService(context);
                }
            }
        }
        return sMediaServiceImpl;
    }

    public static String getServerName() {
        return AGMC_SERVER_NAME;
    }

    public MediaService(Context context) {
        super(context);
        // The thread is started before its looper is read, because getLooper is only available
        // once the thread runs; it is never quit here, so it lives as long as the process.
        HandlerThread thread = new HandlerThread("AgmcMediaService");
        thread.start();
        mHandler = new Handler(thread.getLooper(), this);
    }

    /**
     * Turns a method code into a trace event name and sends paramMap under it. Codes with no case
     * here, such as the get, is-playing, has-focus and retry codes, leave the name empty, so
     * nothing is sent; a null paramMap or a missing trace interface also sends nothing.
     */
    private void sendTrace(int method, Map<String, String> paramMap) {
        String eventName = "";
        switch (method) {
            case AGMC_METHOD_REGISTER_CALLBACK:
                eventName = "init";
                break;

            case AGMC_METHOD_UNREGISTER_CALLBACK:
                eventName = "release";
                break;

            case AGMC_METHOD_PLAY:
                eventName = "play";
                break;

            case AGMC_METHOD_SET_FADE_IN:
                eventName = "set_fade_in";
                break;

            case AGMC_METHOD_SET_VOLUME:
                eventName = "set_volume";
                break;

            case AGMC_METHOD_STOP:
                eventName = "stop";
                break;

            case AGMC_METHOD_PAUSE:
                eventName = "pause";
                break;

            case AGMC_METHOD_RESUME:
                eventName = "resume";
                break;

            case AGMC_METHOD_SEEK_TO:
                eventName = "seek_to";
                break;

            case AGMC_METHOD_STATUS_CALLBACK:
                eventName = "status_change";
                break;

            case AGMC_METHOD_ABANDON_FOCUS:
                eventName = "abandon_focus";
                break;

            case AGMC_METHOD_ADD_PLAYER_PARAM:
                eventName = "add_player_param";
                break;

            case AGMC_METHOD_MUSIC_CONTROL:
                eventName = "music_control";
                break;

            case AGMC_METHOD_SET_SPEED:
                eventName = "set_speed";
                break;

            default:
                break;
        }
        if (!TextUtils.isEmpty(eventName) && paramMap != null) {
            AguiCtx context = AguiCtx.getInstance();
            if (context != null && context.getTraceInterface() != null) {
                context.getTraceInterface().send(eventName, "android_agmc_service", paramMap);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        AiLabsCore device = AiLabsCore.getInstance();
        String clientId;
        Bundle bundle;
        Map<String, String> paramMap;
        switch (msg.what) {
            case AGMC_METHOD_STATUS_CALLBACK: {
                // Bundle built by onStatusCallback; an id with no registered client makes get
                // return null, and the resulting exception is caught and printed, so the status is
                // dropped.
                bundle = (Bundle) msg.obj;
                clientId = bundle.getString("id");
                try {
                    MediaClient client = mClientMap.get(clientId);
                    client.onStatusCallback(AGMC_METHOD_STATUS_CALLBACK, bundle);
                    LogUtils.d(TAG, "AGMC_METHOD_STATUS_CALLBACK id = " + clientId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case AGMC_METHOD_REGISTER_CALLBACK: {
                bundle = (Bundle) msg.obj;
                // Bundle queued by onCommu, which has already checked that this binder is alive
                // and stored the generated client id in it.
                IBinder binder = AbstractCommu.getBinder(bundle);
                clientId = AbstractCommu.getString(bundle);
                MediaClient client = new MediaClient(getContext(), binder, this);
                client.setClientId(clientId);
                // Linking to death makes the client report to onDied (this service was passed as
                // its listener) when the remote process goes away, which queues an unregister.
                client.linkToDeath();
                // A repeated id replaces the earlier entry in the map.
                mClientMap.put(clientId, client);

                if (device != null) {
                    // Only the first successful registration attaches this service to the core;
                    // later clients share the same callback and are told apart by client id.
                    if (!isRegisterListener) {
                        device.agmcRegisterCallback(this);
                        isRegisterListener = true;
                    }
                    device.agmcInit(clientId);
                    paramMap = new HashMap<>();
                    paramMap.put("clientId", clientId);
                    sendTrace(AGMC_METHOD_REGISTER_CALLBACK, paramMap);
                    LogUtils.d(TAG, "AGMC_METHOD_REGISTER_CALLBACK id = " + clientId);
                } else {
                    LogUtils.e(TAG, "register callback core is null");
                    // The client stays in the map; only the core setup is retried, every 1000 ms
                    // with just the id, until the core exists.
                    mHandler.sendMessageDelayed(Message.obtain(mHandler, AGMC_METHOD_REGISTER_RETRY, clientId), 1000);
                }
            }
            break;

            case AGMC_METHOD_UNREGISTER_CALLBACK: {
                bundle = (Bundle) msg.obj;
                clientId = AbstractCommu.getString(bundle);
                MediaClient client = mClientMap.get(clientId);
                if (client != null) {
                    // Unlinking before removal keeps a later death notice from queuing a second
                    // unregister for a client already gone; an unknown id skips this, and remove
                    // does nothing.
                    client.unlinkToDeath();
                }
                mClientMap.remove(clientId);

                if (device != null) {
                    // Release and the trace still happen even when the id had no map entry, for
                    // example when onDied and an explicit unregister both arrive.
                    device.agmcRelease(clientId);
                }

                paramMap = new HashMap<>();
                paramMap.put("clientId", clientId);
                sendTrace(AGMC_METHOD_UNREGISTER_CALLBACK, paramMap);
                LogUtils.d(TAG, "AGMC_METHOD_UNREGISTER_CALLBACK id = " + clientId);
            }
            break;

            case AGMC_METHOD_PLAY: {
                bundle = (Bundle) msg.obj;
                // Despite the name, this string describes the media and is handed to AgmcMedia;
                // the client id travels under "id".
                String newId = AbstractCommu.getString(bundle);
                AgmcMedia media = new AgmcMedia(newId);
                String oldId = bundle.getString("id", "");
                if (device != null) {
                    device.agmcPlay(oldId, media);
                }

                paramMap = new HashMap<>();
                // Media fields are traced as parsed by AgmcMedia.
                paramMap.put("clientId", oldId);
                paramMap.put("exclusive", String.valueOf(media.exclusive));
                paramMap.put("audioUrl", media.audioUrl);
                paramMap.put("extraData", media.extraData);
                sendTrace(AGMC_METHOD_PLAY, paramMap);
                LogUtils.d(TAG, "AGMC_METHOD_PLAY id = " + oldId);
            }
            break;

            case AGMC_METHOD_SET_FADE_IN: {
                bundle = (Bundle) msg.obj;
                clientId = bundle.getString("id", "");
                // The "range" entry is read into playId and passed to the core together with the
                // start and end values.
                int playId = bundle.getInt("range");
                float start = bundle.getFloat("start");
                float end = bundle.getFloat("end");
                if (device != null) {
                    device.agmcSetFadeIn(clientId, playId, start, end);
                }

                paramMap = new HashMap<>();
                paramMap.put("clientId", clientId);
                paramMap.put("range", String.valueOf(playId));
                paramMap.put("start", String.valueOf(start));
                paramMap.put("end", String.valueOf(end));
                sendTrace(AGMC_METHOD_SET_FADE_IN, paramMap);
                LogUtils.d(TAG, "AGMC_METHOD_SET_FADE_IN id = " + clientId);
            }
            break;

            case AGMC_METHOD_SET_VOLUME: {
                bundle = (Bundle) msg.obj;
                clientId = bundle.getString("id", "");
                // The volume arrives as a string and is parsed as a float, e.g. "0.5" becomes
                // 0.5f; the trace records it under "position".
                String strPlayId = AbstractCommu.getString(bundle);
                if (device != null) {
                    device.agmcSetVolume(clientId, Float.parseFloat(strPlayId));
                }

                paramMap = new HashMap<>();
                paramMap.put("clientId", clientId);
                paramMap.put("position", strPlayId);
                sendTrace(AGMC_METHOD_SET_VOLUME, paramMap);
                LogUtils.d(TAG, "AGMC_METHOD_SET_VOLUME id = " + clientId);
            }
            break;

            case AGMC_METHOD_STOP: {
                bundle = (Bundle) msg.obj;
                clientId = bundle.getString("id", "");
                if (device != null) {
                    device.agmcStop(clientId);
                }

                paramMap = new HashMap<>();
                paramMap.put("clientId", clientId);
                sendTrace(AGMC_METHOD_STOP, paramMap);
                LogUtils.d(TAG, "AGMC_METHOD_STOP id = " + clientId);
            }
            break;

            case AGMC_METHOD_PAUSE: {
                bundle = (Bundle) msg.obj;
                clientId = bundle.getString("id", "");
                if (device != null) {
                    device.agmcPause(clientId);
                }

                paramMap = new HashMap<>();
                paramMap.put("clientId", clientId);
                sendTrace(AGMC_METHOD_PAUSE, paramMap);
                LogUtils.d(TAG, "AGMC_METHOD_PAUSE id = " + clientId);
            }
            break;

            case AGMC_METHOD_RESUME: {
                bundle = (Bundle) msg.obj;
                clientId = bundle.getString("id", "");
                if (device != null) {
                    device.agmcResume(clientId);
                }

                paramMap = new HashMap<>();
                paramMap.put("clientId", clientId);
                sendTrace(AGMC_METHOD_RESUME, paramMap);
                LogUtils.d(TAG, "AGMC_METHOD_RESUME id = " + clientId);
            }
            break;

            case AGMC_METHOD_SEEK_TO: {
                bundle = (Bundle) msg.obj;
                clientId = bundle.getString("id", "");
                String strPlayId = AbstractCommu.getString(bundle);
                if (device != null) {
                    // The target position arrives as a string and is parsed as a long, e.g.
                    // "15000" becomes 15000L.
                    device.agmcSeekTo(clientId, Long.parseLong(strPlayId));
                }

                paramMap = new HashMap<>();
                paramMap.put("clientId", clientId);
                paramMap.put("position", strPlayId);
                sendTrace(AGMC_METHOD_SEEK_TO, paramMap);
                LogUtils.d(TAG, "AGMC_METHOD_SEEK_TO id = " + clientId);
            }
            break;

            case AGMC_METHOD_REGISTER_RETRY:
                // Unlike the other cases, obj here is the client id String itself, posted by the
                // register case or by an earlier retry.
                clientId = (String) msg.obj;
                if (device != null) {
                    if (!isRegisterListener) {
                        device.agmcRegisterCallback(this);
                        isRegisterListener = true;
                    }
                    device.agmcInit(clientId);
                } else {
                    LogUtils.e(TAG, "register callback core is null");
                    mHandler.sendMessageDelayed(Message.obtain(mHandler, AGMC_METHOD_REGISTER_RETRY, clientId), 1000);
                }
                // No trace is sent on retry; the register trace is sent only when the first
                // attempt finds the core.
                LogUtils.d(TAG, "AGMC_METHOD_REGISTER_RETRY id = " + clientId);
                break;

            case AGMC_METHOD_SET_SPEED: {
                bundle = (Bundle) msg.obj;
                clientId = bundle.getString("id", "");
                // Missing entries fall back to a delta of 0 and a speed of 1f.
                int soundDelta = bundle.getInt("soundDelta", 0);
                float speed = bundle.getFloat("speed", 1f);
                if (device != null) {
                    device.agmcSetSpeed(clientId, soundDelta, speed);
                }

                paramMap = new HashMap<>();
                paramMap.put("clientId", clientId);
                paramMap.put("soundDelta", String.valueOf(soundDelta));
                paramMap.put("speed", String.valueOf(speed));
                sendTrace(AGMC_METHOD_SET_SPEED,paramMap);
                LogUtils.d(TAG, "AGMC_METHOD_SET_SPEED id = " + clientId + " soundDelta = " + soundDelta+ " speed = " + speed);
            }
            break;

            case AGMC_METHOD_MUSIC_CONTROL:
                bundle = (Bundle) msg.obj;
                clientId = bundle.getString("id", "");
                String payload = bundle.getString("payload", "");
                // A missing controlType gives -1, which matches no case, so no cloud event is
                // sent, though the trace below still is.
                int controlType = bundle.getInt("controlType", -1);
                LogUtils.d(TAG, "AGMC_METHOD_MUSIC_CONTROL id = " + clientId + " controlType = " + controlType);
                // Everything in this branch, the trace included, is skipped when the core is null;
                // the log above is written either way.
                if (device != null) {
                    JSONObject json;
                    switch (controlType) {
                        case MUSIC_CONTROL_NEXT:
                            // Button controls send an AliGenie.Button CommandIssued event whose
                            // payload is a JSON object such as
                            // {"buttonId":"ContentNext","interactionType":"BUTTON_ONLY"}.
                            json = new JSONObject();
                            try {
                                json.put("buttonId", "ContentNext");
                                json.put("interactionType", "BUTTON_ONLY");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            device.sendEventToCloud("AliGenie.Button", "CommandIssued", json.toString(), false);
                            break;

                        case MUSIC_CONTROL_PREVIOUS:
                            json = new JSONObject();
                            try {
                                json.put("buttonId", "ContentPrevious");
                                json.put("interactionType", "BUTTON_ONLY");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            device.sendEventToCloud("AliGenie.Button", "CommandIssued", json.toString(), false);
                            break;

                        case MUSIC_CONTROL_ADD_FAVORITE:
                            json = new JSONObject();
                            try {
                                json.put("buttonId", "AddFavorite");
                                json.put("interactionType", "BUTTON_ONLY");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            device.sendEventToCloud("AliGenie.Button", "CommandIssued", json.toString(), false);
                            break;

                        case MUSIC_CONTROL_CANCEL_FAVORITE:
                            json = new JSONObject();
                            try {
                                json.put("buttonId", "CancelFavorite");
                                json.put("interactionType", "BUTTON_ONLY");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            device.sendEventToCloud("AliGenie.Button", "CommandIssued", json.toString(), false);
                            break;

                        case MUSIC_CONTROL_REFRESH:
                            // Refresh sends a different namespace and event with an empty payload,
                            // so no JSON is built.
                            device.sendEventToCloud("AliGenie.Audio", "RefreshPlay", "", false);
                            break;

                        case MUSIC_CONTROL_SET_PLAY_MODE:
                            json = new JSONObject();
                            try {
                                json.put("buttonId", "ChangePlayMode");
                                json.put("interactionType", "BUTTON_ONLY");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            device.sendEventToCloud("AliGenie.Button", "CommandIssued", json.toString(), false);
                            break;

                        case MUSIC_CONTROL_SET_QUALITY:
                            json = new JSONObject();
                            try {
                                // Quality selection is the only control that forwards the caller's
                                // payload, as the "buttonContexts" entry.
                                json.put("buttonContexts", payload);
                                json.put("buttonId", "SoundQualitySelect");
                                json.put("interactionType", "BUTTON_ONLY");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            device.sendEventToCloud("AliGenie.Button", "CommandIssued", json.toString(), false);
                            break;

                        default:
                            break;
                    }

                    paramMap = new HashMap<>();
                    paramMap.put("clientId", clientId);
                    paramMap.put("controlType", String.valueOf(controlType));
                    // The payload is traced only when non-empty.
                    if (!TextUtils.isEmpty(payload)) {
                        paramMap.put("payload", payload);
                    }
                    sendTrace(AGMC_METHOD_MUSIC_CONTROL, paramMap);
                }
                break;

            case AGMC_METHOD_ADD_PLAYER_PARAM: {
                bundle = (Bundle) msg.obj;
                clientId = bundle.getString("id", "");
                String key = bundle.getString("key", "");
                String value = bundle.getString("value", "");
                // Append defaults to true when the entry is missing. This case only traces and
                // logs the parameter; it makes no core call here.
                boolean append = bundle.getBoolean("append", true);

                paramMap = new HashMap<>();
                paramMap.put("clientId", clientId);
                paramMap.put("key", key);
                paramMap.put("value", value);
                paramMap.put("append", String.valueOf(append));
                sendTrace(AGMC_METHOD_ADD_PLAYER_PARAM, paramMap);
                LogUtils.d(TAG, "AGMC_METHOD_ADD_PLAYER_PARAM id = " + clientId + " key = " + key + " value = " +value+ " value = " + value);
                break;
            }

            default:
                break;
        }
        return true;
    }

    @Override
    protected Bundle onCommu(int code, Bundle bundle) {
        Bundle reBundle = new Bundle();
        String strPkg;
        AiLabsCore device = AiLabsCore.getInstance();

        switch (code) {
            case AGMC_METHOD_REGISTER_CALLBACK:
                IBinder binder = AbstractCommu.getBinder(bundle);
                // A null or dead binder gets "" under "e", and nothing is queued, so no client is
                // created.
                if (binder != null && binder.isBinderAlive()) {
                    // The client id is the generated value, then "#" and the caller's package,
                    // then "#" and the id sent by the caller if one was given; e.g. generated "x",
                    // package "com.foo", sent "a" gives "x#com.foo#a".
                    String newId = AbstractCommu.generateClientId(mContext);
                    try {
                        // getAppPkg returns "" when no running process matches the caller's pid,
                        // which leaves a "x#" prefix.
                        strPkg = getAppPkg(Binder.getCallingPid());
                        newId += "#" + strPkg;
                        String oldId = AbstractCommu.getString(bundle);
                        if (!TextUtils.isEmpty(oldId)) {
                            newId += "#" + oldId;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The new id is written both into the request bundle, which is queued for
                    // handleMessage, and into the reply, so the caller learns the id it must send
                    // as "id" in later requests.
                    bundle.putString("e", newId);
                    reBundle.putString("e", newId);
                    mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_REGISTER_CALLBACK, bundle));
                } else {
                    LogUtils.e(TAG, "Agmc client binder is null or dead");
                    reBundle.putString("e", "");
                }
                break;
            case AGMC_METHOD_UNREGISTER_CALLBACK:
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_UNREGISTER_CALLBACK, bundle));
                break;

            case AGMC_METHOD_PLAY:
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_PLAY, bundle));
                break;

            case AGMC_METHOD_SET_FADE_IN:
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_SET_FADE_IN, bundle));
                break;

            case AGMC_METHOD_SET_VOLUME:
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_SET_VOLUME, bundle));
                break;

            case AGMC_METHOD_STOP:
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_STOP, bundle));
                break;

            case AGMC_METHOD_PAUSE:
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_PAUSE, bundle));
                break;

            case AGMC_METHOD_RESUME:
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_RESUME, bundle));
                break;

            case AGMC_METHOD_SEEK_TO:
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_SEEK_TO, bundle));
                break;

            case AGMC_METHOD_GET_CURRENT_POSITION: {
                String newId = bundle.getString("id", "");
                // Queries answer 0 when the core is missing, so a caller cannot tell that apart
                // from a real zero.
                long position = device != null ? device.agmcGetCurrentPosition(newId) : 0;
                reBundle.putString("e", String.valueOf(position));
                break;
            }

            case AGMC_METHOD_GET_DURATION: {
                String newId = bundle.getString("id", "");
                long duration = device != null ? device.agmcGetDuration(newId) : 0;
                reBundle.putString("e", String.valueOf(duration));
                LogUtils.v(TAG, "AGMC_METHOD_GET_DURATION id = " + newId);
                break;
            }

            case AGMC_METHOD_GET_PLAYABLE_DURATION: {
                String newId = bundle.getString("id", "");
                long duration = device != null ? device.agmcGetPlayableDuration(newId) : 0;
                reBundle.putString("e", String.valueOf(duration));
                LogUtils.d(TAG, "AGMC_METHOD_GET_PLAYABLE_DURATION id = " + newId);
                break;
            }

            case AGMC_METHOD_IS_PLAYING: {
                String newId = bundle.getString("id", "");
                // Boolean queries reply under "r" and answer false when the core is missing.
                boolean isPlaying = device != null && device.agmcIsPlaying(newId);
                reBundle.putBoolean("r", isPlaying);
                break;
            }

            case AGMC_METHOD_HAS_FOCUS: {
                String newId = bundle.getString("id", "");
                boolean hasFocus = device != null && device.agmcHasFocus(newId);
                reBundle.putBoolean("r", hasFocus);
                LogUtils.v(TAG, "AGMC_METHOD_HAS_FOCUS id = " + newId);
                break;
            }

            case AGMC_METHOD_ABANDON_FOCUS: {
                String newId = bundle.getString("id", "");
                // Virtual defaults to true. This is the only query that also sends a trace, and it
                // does so on the calling thread with the core's result included.
                boolean virtual = bundle.getBoolean("virtual", true);
                boolean giveUpFocus = device != null && device.agmcAbandonFocus(newId, virtual);
                reBundle.putBoolean("r", giveUpFocus);
                LogUtils.v(TAG, "AGMC_METHOD_ABANDON_FOCUS id = " + newId);

                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("clientId", newId);
                paramMap.put("virtual", String.valueOf(virtual));
                paramMap.put("result", String.valueOf(giveUpFocus));
                sendTrace(AGMC_METHOD_ABANDON_FOCUS, paramMap);
                break;
            }

            case AGMC_METHOD_SET_SPEED:
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_SET_SPEED, bundle));
                break;

            case AGMC_METHOD_MUSIC_CONTROL:
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_MUSIC_CONTROL, bundle));
                break;

            case AGMC_METHOD_ADD_PLAYER_PARAM:
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_ADD_PLAYER_PARAM, bundle));
                break;


            default:
                break;
        }
        return reBundle;
    }

    @Override
    public void onDied(AbstractCommu client) {
        if (client instanceof MediaClient) {
            String clientId = ((MediaClient) client).getClientId();
            Bundle bundle = new Bundle();
            bundle.putString("e", clientId);
            mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_UNREGISTER_CALLBACK, bundle));
            LogUtils.e(TAG, "media client dead, id = " + clientId);
        }
    }

    @Override
    public void onStatusCallback(String clientId, int playId, int status, String info) {
        LogUtils.d(TAG, "onStatusCallback id = " + clientId + " status = " + status + " data = " + info);
        Bundle bundle = new Bundle();
        bundle.putString("id", clientId);
        bundle.putInt("playId", playId);
        bundle.putInt("status", status);
        bundle.putString("data", info);
        mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_STATUS_CALLBACK, bundle));

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("clientId", clientId);
        paramMap.put("playId", String.valueOf(playId));
        paramMap.put("status", String.valueOf(status));
        paramMap.put("data", info);
        sendTrace(AGMC_METHOD_STATUS_CALLBACK, paramMap);
    }

    @Override
    public void onPlayProgressCallback(int progress, float speed, String extra) {
        LogUtils.d(TAG, "onPlayProgressCallback playProgress = " + progress + " playSpeed = " + speed + " playInfo = " + extra);
    }

    @Override
    public void onPlaySpeedCallback(float speed, String extra) {
        LogUtils.d(TAG, "onPlaySpeedCallback playSpeed = " + speed + " playInfo = " + extra);
    }

    /**
     * Finds the running process whose pid matches and returns its process name cut at the first
     * ":", e.g. "com.foo:remote" gives "com.foo". It returns "" when no process matches or when an
     * exception is caught.
     */
    private String getAppPkg(int pid) {
        String pkgName = "";
        try {
            ActivityManager am = (ActivityManager) (mContext.getSystemService(Context.ACTIVITY_SERVICE));
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo process : processInfos) {
                    if (process.pid == pid) {
                        pkgName = process.processName;
                        if (!TextUtils.isEmpty(pkgName) && pkgName.contains(":")) {
                            String[] split = pkgName.split(":");
                            pkgName = split[0];
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgName;
    }
}
