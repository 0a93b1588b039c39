/*
 * Wraps calls into a separate assistant service, all of which go through one content provider
 * authority, and relays the provider's change notifications back to listeners in this process.
 * Outgoing calls take two paths. Fire-and-forget methods post a Runnable to Router.getHandler()
 * and call insert with a ContentValues payload. Blocking methods call query on the caller's
 * thread, pass a JSON string as the selection argument, and read the answer from the returned
 * cursor's extras Bundle under "data". Incoming updates arrive as ContentObserver callbacks on the
 * main looper for three cases: one TTS session at a time, observers keyed by string, and media
 * status. The observers' bookkeeping lives on one lazily created singleton.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.genie.assistant.sdk.agis.AgisManager;
import com.alibaba.ailabs.genie.assistant.sdk.util.ContentProviderUtils;
import com.alibaba.ailabs.ipc.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GenieApi {
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    /**
     * Each CMD_ value is sent under the "method" key. Insert calls carry it as a ContentValues
     * entry. Query calls carry it inside the JSON selection string, for example {"method":26} for
     * CMD_REFRESH.
     */
    private static final int CMD_SET_WAKEUP_TYPE = 6;
    /**
     * 4，语音播报
     */
    private static final int CMD_START_TTS = 4;
    private static final int CMD_SET_LIST = 3;
    private static final int CMD_SET_STATUS = 18;
    private static final int CMD_INFORM_JUMP = 23;
    private static final int CMD_SEND_MSG = 25;
    private static final int CMD_SEND_DATA = 20;
    private static final int CMD_CLEAR = 19;
    private static final int CMD_SET_INT = 16;
    private static final int CMD_SET_SHOW = 1;
    private static final int CMD_QUERY_INT_DATA = 14;
    private static final int CMD_QUERY_STRING = 24;
    private static final int CMD_QUERY_STRING_DATA = 22;
    private static final int CMD_QUERY_INT = 13;
    private static final int CMD_QUERY_SHOWING = 2;
    private static final int CMD_REFRESH = 26;
    private static final int CMD_QUERY_BOOL = 12;
    private static final int CMD_SEND_TYPE_DATA = 7;
    private static final int CMD_SET_TEXT = 15;
    private static final int CMD_SEND_EVENT = 17;
    private static final int CMD_SET_DATA_ALT = 11;
    private static final int CMD_SET_TYPE_PARAM = 9;
    private static final int CMD_SET_DATA2 = 21;
    /**
     * 5，取消会话
     */
    private static final int CMD_STOP_SESSION = 5;
    private static final int CMD_QUERY_MODE = 27;
    private static final int CMD_SET_DATA = 10;
    private static final int CMD_QUERY_STATUS_STRING = 8;
    private static final String TAG = "GenieApi";
    /**
     * Keys of the outgoing payloads. Several are reused in two places: "data" names both request
     * content and the Bundle entry that query methods read their answer from.
     */
    private static final String KEY_METHOD = "method";
    private static final String KEY_DATA = "data";
    private static final String KEY_PARAM = "param";
    private static final String KEY_TYPE = "type";
    private static final String KEY_IS_SHOW = "isShow";
    private static final String KEY_EVENT_NS = "eventNs";
    private static final String KEY_EVENT_NAME = "eventName";
    private static final String KEY_ATTACHMENT_CNT = "attachmentCnt";
    private static final String KEY_PAYLOAD = "payload";
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_STATUS = "status";
    private static final String KEY_TTS = "tts";
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int FLAG_0 = 0;
    public static final int FLAG_1 = 1;
    public static final int NO_VALUE = -1;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_15 = 15;
    /**
     * These deprecated values still set the lower bound of the type range checks in sendTypeParam
     * and sendTypeList, and ERROR_CODE_10003 sets the upper bound in sendTypeParam.
     */
    @Deprecated
    public static final int ERROR_CODE_10001 = 10001;
    @Deprecated
    public static final int ERROR_CODE_10002 = 10002;
    @Deprecated
    public static final int ERROR_CODE_10003 = 10003;
    public static final int ERROR_CODE_10004 = 10004;
    public static final int CODE_1004 = 1004;
    public static final int CODE_1005 = 1005;
    public static final int CODE_1006 = 1006;
    public static final int CODE_1007 = 1007;
    public static final int CODE_1008 = 1008;
    /**
     * Upper bound of the accepted type range in sendTypeList.
     */
    public static final int CODE_20000 = 20000;
    private static final String KEY_RET = "ret";
    private static final String KEY_IS_OPEN_MIC = "isOpenMic";
    private static final String KEY_IGNORE_MUTE = "ignoreMute";
    private static final String KEY_FEEDBACK = "feedback";
    private static final String KEY_SECRET_KEY = "secretKey";
    private static final String KEY_WAKEUP_TYPE = "wakeupType";
    private static final String KEY_PKG = "pkg";
    public static final String SERVER_PACKAGE = "com.alibaba.ailabs.genie.assistant.server";
    public static final String PROVIDER_AUTHORITY = "com.alibaba.ailabs.genie.assistant.provider";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_DESTINATION = "destination";
    /**
     * Static and shared by every caller. All reads and writes synchronize on the list itself.
     * Listener callbacks from notifyMediaStatus also run while that lock is held.
     */
    private static final List<MediaStatusReport.MediaListener> mediaListeners = new ArrayList<>();
    /**
     * Created once by getInstance. Never reset in this class.
     */
    private static GenieApi instance;
    /**
     * Bound to the main looper, so onChange of every observer created in this class is delivered
     * on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Used for every observer registration and unregistration, so those always go through the same
     * ContentResolver.
     */
    private Context appContext;
    /**
     * Replaced each time registerMediaObserver runs. unregisterMediaObserver unregisters whatever
     * object it currently holds.
     */
    private MediaStatusObserver mediaStatusObserver;
    /**
     * The one TTS observer currently registered, or null. Reads and writes happen inside
     * synchronized (this) in updateTtsObserver and clearTtsObserver.
     */
    private onTtsInfo ttsInfo;
    /**
     * Maps a caller's key to the observer registered for /GenieApi/<key>. addOrangeObserver writes
     * it and removeOrangeObserver reads it, both under synchronized (this).
     */
    private HashMap<String, OrangeObserver> orangeObservers = new HashMap<>();

    /**
     * Keeps the application context instead of the given one, because the singleton lives as long
     * as the process and outlasts any single caller.
     */
    private GenieApi(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Sends {"method":26} as a blocking query and closes the cursor at once without reading it.
     * The call only triggers the provider; failures are printed and swallowed.
     */
    public static void refreshState(final Context context) {
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            final ContentResolver resolver = context.getContentResolver();
            // The path is the same for every call. Only the JSON payload tells the provider which
            // operation is wanted.
            final Uri uri = Uri.parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
            // If no provider is registered for the authority, this returns null. The next client
            // call then throws, and the catch block absorbs it.
            client = resolver.acquireUnstableContentProviderClient(uri);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_METHOD, CMD_REFRESH);
            // The JSON request travels in the selection parameter. Projection, selection args and
            // sort order are all null.
            cursor = client.query(uri, null, jsonObject.toString(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // These run in finally, so the cursor is closed and the client released on both
            // success and failure.
            ContentProviderUtils.closeCursor(cursor);
            ContentProviderUtils.releaseClient(client);
        }
    }

    /**
     * Returns at once. The insert runs later on Router's handler, so the caller gets no result and
     * never sees errors. Example: eventNs "A", eventName "B", attachmentCnt 0 and a null payload
     * give param {"eventNs":"A","eventName":"B","attachmentCnt":0}. org.json drops keys put with
     * null.
     */
    public static void sendEvent(final Context context, final String eventNs,
                                 final String eventName, final int attachmentCnt, final String payload) {
        // Each fire-and-forget method repeats this pattern. The Runnable captures the caller's
        // context and arguments, and builds its own client inside run.
        final Handler handler = Router.getHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ContentProviderClient client = null;
                try {
                    final ContentResolver resolver = context
                            .getContentResolver();
                    final Uri uri = Uri
                            .parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
                    client = resolver.acquireUnstableContentProviderClient(uri);

                    ContentValues values = new ContentValues();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(KEY_EVENT_NS, eventNs);
                    jsonObject.put(KEY_EVENT_NAME, eventName);
                    jsonObject.put(KEY_ATTACHMENT_CNT, attachmentCnt);
                    jsonObject.put(KEY_PAYLOAD, payload);
                    // Event fields are packed into one JSON string under "param", while the method
                    // code stays a separate integer column.
                    values.put(KEY_PARAM, jsonObject.toString());
                    values.put(KEY_METHOD, CMD_SEND_EVENT);
                    // The returned Uri is ignored; success and failure look the same to the
                    // caller.
                    client.insert(uri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ContentProviderUtils.releaseClient(client);
                }
            }
        });
    }

    /**
     * Tears down the TTS observer only when it belongs to sessionId. Another session's observer,
     * or no observer at all, is left alone. The field is swapped out under the lock, but
     * unregistration happens outside it. Unlike updateTtsObserver, no STATUS_ERROR is sent to the
     * removed listener.
     */
    private void clearTtsObserver(int sessionId) {
        final onTtsInfo info;
        synchronized (this) {
            if (ttsInfo == null || ttsInfo.sessionId != sessionId) {
                info = null;
            } else {
                info = ttsInfo;
                ttsInfo = null;
            }
        }

        try {
            if (info != null) {
                // Clearing the listener first makes any onChange already queued on the main
                // handler return early instead of reporting to the caller.
                info.listener = null;
                appContext.getContentResolver().unregisterContentObserver(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the id and listener in an observer on the main handler and makes it the current TTS
     * observer. Any previous one is displaced.
     */
    private void registerTtsListener(int sessionId, onTtsListener listener) {
        final onTtsInfo info = new onTtsInfo(getHandler(), sessionId, listener);
        updateTtsObserver(info, false, true);
    }

    /**
     * Has two modes. With clear true, it detaches the given observer, but nulls the field only if
     * that observer is still current. With clear false, it installs info as current and registers
     * it when isNew is true. In both modes the displaced or cleared observer is unregistered after
     * the lock is released. Example: session 5 is current and session 7 arrives. The listener of 5
     * gets onStatus(5, 3) and observer 5 is unregistered.
     */
    private void updateTtsObserver(onTtsInfo info, boolean clear,
                                   boolean isNew) {
        onTtsInfo prev = null;
        synchronized (this) {
            // Used by onTtsInfo after a final status. The identity check stops a stale observer
            // from wiping out a newer session that has already replaced it.
            if (clear) {
                if (ttsInfo == info) {
                    ttsInfo = null;
                }
                prev = info;
            } else {
                // prev may be null when no session was active, or equal to info if the same object
                // is passed again.
                prev = ttsInfo;
                ttsInfo = info;
                if (isNew && info != null) {
                    try {
                        String uriString = "content://" + PROVIDER_AUTHORITY
                                + "/GenieApi/" + info.sessionId;
                        Uri uri = Uri.parse(uriString);
                        new StringBuilder().append("register observer url = ").append(uriString);
                        appContext.getContentResolver().registerContentObserver(
                                uri, false, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Listener calls and unregistration happen outside synchronized (this), so a listener
        // reacting to the error does not run while the lock is held.
        if (prev != null) {
            try {
                // A session displaced by a new one is told it ended in error. The clear path skips
                // this because the observer already passed on its final status.
                if (!clear && prev.listener != null) {
                    prev.listener.onStatus(prev.sessionId,
                            GenieApi.onTtsListener.STATUS_ERROR);
                }
                prev.listener = null;
                new StringBuilder().append("unregister observer sessionId = ").append(prev.sessionId);
                appContext.getContentResolver().unregisterContentObserver(prev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts an asynchronous CMD_SET_SHOW insert with isShow true.
     */
    public static void showAsr(Context context) {
        sendShowState(context, true);
    }

    /**
     * Shared by showAsr and hideAsr. The flag goes into ContentValues as a Boolean next to method
     * code 1.
     */
    private static void sendShowState(final Context context,
                                      final boolean isShow) {
        final Handler handler = Router.getHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ContentProviderClient client = null;
                try {
                    final ContentResolver resolver = context
                            .getContentResolver();
                    final Uri uri = Uri
                            .parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
                    client = resolver.acquireUnstableContentProviderClient(uri);

                    ContentValues values = new ContentValues();
                    values.put(KEY_IS_SHOW, isShow);
                    values.put(KEY_METHOD, CMD_SET_SHOW);
                    client.insert(uri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ContentProviderUtils.releaseClient(client);
                }
            }
        });
    }

    /**
     * Blocking query with {"method":27}. The cursor is closed unread, so the method returns
     * nothing even on success.
     */
    public static void queryMode(final Context context) {
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            final ContentResolver resolver = context.getContentResolver();
            final Uri uri = Uri.parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
            client = resolver.acquireUnstableContentProviderClient(uri);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_METHOD, CMD_QUERY_MODE);
            cursor = client.query(uri, null, jsonObject.toString(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ContentProviderUtils.closeCursor(cursor);
            ContentProviderUtils.releaseClient(client);
        }
    }

    /**
     * Posts an asynchronous insert with the string under "data" and method CMD_SET_TEXT. A null
     * result is stored as a null value.
     */
    public static void setDataText(final Context context, final String result) {
        Router.getHandler().post(new Runnable() {

            @Override
            public void run() {
                ContentProviderClient client = null;
                try {
                    final ContentResolver resolver = context
                            .getContentResolver();
                    final Uri uri = Uri
                            .parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
                    client = resolver.acquireUnstableContentProviderClient(uri);
                    ContentValues values = new ContentValues();
                    values.put(KEY_DATA, result);
                    values.put(KEY_METHOD, CMD_SET_TEXT);
                    client.insert(uri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ContentProviderUtils.releaseClient(client);
                }
            }
        });
    }

    /**
     * Unlike most senders, the fields go as flat ContentValues columns, not as a JSON string. All
     * four travel with method 18.
     */
    public static void sendTypedResult(final Context context, final int type,
                                       final String param, final String data, final boolean status) {
        final Handler handler = Router.getHandler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                ContentProviderClient client = null;
                try {
                    final ContentResolver resolver = context
                            .getContentResolver();
                    final Uri uri = Uri
                            .parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
                    client = resolver.acquireUnstableContentProviderClient(uri);

                    ContentValues values = new ContentValues();
                    values.put(KEY_TYPE, type);
                    values.put(KEY_PARAM, param);
                    values.put(KEY_DATA, data);
                    values.put(KEY_STATUS, status);
                    values.put(KEY_METHOD, CMD_SET_STATUS);
                    client.insert(uri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ContentProviderUtils.releaseClient(client);
                }
            }
        });
    }

    /**
     * Sends type 1, param "CancelDialog", null data and status false through the same asynchronous
     * path.
     */
    public static void cancelDialog(Context context) {
        sendTypedResult(context, 1, "CancelDialog", null, false);
    }

    /**
     * Runs on the caller's thread, unlike the posted senders. The local TTS observer for sessionId
     * is removed before the provider is contacted. The listener therefore stops hearing updates
     * even if the insert then fails.
     */
    public static void stopSession(Context context, final int sessionId) {
        ContentProviderClient client = null;
        try {
            final ContentResolver resolver = context.getContentResolver();
            // This also creates the singleton on first use, fixing its context.
            getInstance(context).clearTtsObserver(sessionId);
            final Uri uri = Uri.parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
            client = resolver.acquireUnstableContentProviderClient(uri);

            ContentValues values = new ContentValues();
            values.put(KEY_SESSION_ID, sessionId);
            values.put(KEY_METHOD, CMD_STOP_SESSION);
            client.insert(uri, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ContentProviderUtils.releaseClient(client);
        }
    }

    /**
     * Delegates to the singleton, creating it if needed.
     */
    public static void unregisterOrange(Context context, String key) {
        getInstance(context).removeOrangeObserver(key);
    }

    /**
     * Unregisters the observer stored for key. A key with no stored observer does nothing. Errors
     * from the resolver are printed and swallowed.
     */
    private void removeOrangeObserver(String key) {
        synchronized (this) {
            try {
                OrangeObserver oldOrange = orangeObservers.get(key);
                if (oldOrange != null) {
                    appContext.getContentResolver().unregisterContentObserver(oldOrange);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes one matching entry. When the list becomes empty, the shared media observer is
     * unregistered. The empty check runs even if mediaListener was not in the list.
     */
    public static void unregisterMediaListener(Context context, MediaStatusReport.MediaListener mediaListener) {
        synchronized (mediaListeners) {
            mediaListeners.remove(mediaListener);
            new StringBuilder().append("unregisterMediaListener:").append(mediaListener.toString());
            if (mediaListeners.isEmpty() && getInstance(context) != null) {
                getInstance(context).unregisterMediaObserver();
            }
        }
    }

    /**
     * Unregisters the observer held in mediaStatusObserver. Exceptions are printed and swallowed.
     */
    private void unregisterMediaObserver() {
        try {
            appContext.getContentResolver().unregisterContentObserver(mediaStatusObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as stopSession.
     */
    public static void stopSessionById(Context context, int sessionId) {
        stopSession(context, sessionId);
    }

    /**
     * Posts an asynchronous insert with the int under "data" and method CMD_SET_INT.
     */
    public static void setDataInt(final Context context, final int result) {
        Router.getHandler().post(new Runnable() {

            @Override
            public void run() {
                ContentProviderClient client = null;
                try {
                    final ContentResolver resolver = context
                            .getContentResolver();
                    final Uri uri = Uri
                            .parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
                    client = resolver.acquireUnstableContentProviderClient(uri);
                    ContentValues values = new ContentValues();
                    values.put(KEY_DATA, result);
                    values.put(KEY_METHOD, CMD_SET_INT);
                    client.insert(uri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ContentProviderUtils.releaseClient(client);
                }
            }
        });
    }

    /**
     * Same pattern as setDataText, but with method CMD_SET_DATA.
     */
    public static void setDataString(final Context context, final String data) {
        Router.getHandler().post(new Runnable() {

            @Override
            public void run() {
                ContentProviderClient client = null;
                try {
                    final ContentResolver resolver = context
                            .getContentResolver();
                    final Uri uri = Uri
                            .parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
                    client = resolver.acquireUnstableContentProviderClient(uri);
                    ContentValues values = new ContentValues();
                    values.put(KEY_DATA, data);
                    values.put(KEY_METHOD, CMD_SET_DATA);
                    client.insert(uri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ContentProviderUtils.releaseClient(client);
                }
            }
        });
    }

    /**
     * The validity check happens inside the posted Runnable, so an invalid call still returns
     * normally and only skips the insert. Example: type 10002 with param "x" sends
     * {"type":10002,"data":"x"}. Type 10004 or an empty param sends nothing.
     */
    public static void sendTypeParam(final Context context, final int type,
                                     final String param) {
        Router.getHandler().post(new Runnable() {

            @Override
            public void run() {
                // Accepts only types 10001 to 10003 inclusive and a non-null, non-empty param.
                if (type < ERROR_CODE_10001 || type > ERROR_CODE_10003
                        || TextUtils.isEmpty(param)) {
                    return;
                }

                ContentProviderClient client = null;
                try {
                    final ContentResolver resolver = context
                            .getContentResolver();
                    final Uri uri = Uri
                            .parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
                    client = resolver.acquireUnstableContentProviderClient(uri);
                    ContentValues values = new ContentValues();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(KEY_TYPE, type);
                    jsonObject.put(KEY_DATA, param);
                    values.put(KEY_PARAM, jsonObject.toString());
                    values.put(KEY_METHOD, CMD_SET_TYPE_PARAM);
                    client.insert(uri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ContentProviderUtils.releaseClient(client);
                }
            }
        });
    }

    /**
     * Sends the list as a JSON array. Example: type 10001 and ["a","b"] give
     * {"type":10001,"data":["a","b"]}.
     */
    public static void sendTypeList(final Context context, final int type,
                                    final List<String> list) {
        Router.getHandler().post(new Runnable() {

            @Override
            public void run() {
                // Accepts types 10001 to 20000 inclusive. A type such as 1004 returns without
                // sending anything.
                if (type < ERROR_CODE_10001 || type > CODE_20000) {
                    return;
                }

                ContentProviderClient client = null;
                try {
                    final ContentResolver resolver = context
                            .getContentResolver();
                    final Uri uri = Uri
                            .parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
                    client = resolver.acquireUnstableContentProviderClient(uri);
                    ContentValues values = new ContentValues();
                    JSONObject jsonObject = new JSONObject();
                    JSONArray dataValue = new JSONArray();
                    // A null or empty list still sends, with "data" as an empty array [].
                    if (list != null && !list.isEmpty()) {
                        for (String array : list) {
                            dataValue.put(array);
                        }
                    }
                    jsonObject.put(KEY_TYPE, type);
                    jsonObject.put(KEY_DATA, dataValue);
                    values.put(KEY_PARAM, jsonObject.toString());
                    values.put(KEY_METHOD, CMD_SET_LIST);
                    client.insert(uri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ContentProviderUtils.releaseClient(client);
                }
            }
        });
    }

    /**
     * Adds the caller's package name next to the wakeup type, so the provider receives the package
     * with the request.
     */
    public static void setWakeupType(final Context context, final String type) {
        Router.getHandler().post(new Runnable() {

            @Override
            public void run() {
                ContentProviderClient client = null;
                try {
                    final ContentResolver resolver = context
                            .getContentResolver();
                    final Uri uri = Uri
                            .parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
                    client = resolver.acquireUnstableContentProviderClient(uri);
                    ContentValues values = new ContentValues();
                    values.put(KEY_WAKEUP_TYPE, type);
                    values.put(KEY_PKG, context.getPackageName());
                    values.put(KEY_METHOD, CMD_SET_WAKEUP_TYPE);
                    client.insert(uri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ContentProviderUtils.releaseClient(client);
                }
            }
        });
    }

    /**
     * firstType is always put, but org.json drops it when it is null. The other three parts are
     * added only when present. The finished object goes as a string under "data" with method
     * CMD_SEND_DATA.
     */
    public static void sendDetail(final Context context,
                                  final String firstType, final String secondType,
                                  final JSONObject dataDetail, final JSONObject extendInfo) {
        Router.getHandler().post(new Runnable() {

            @Override
            public void run() {
                ContentProviderClient client = null;
                try {
                    final ContentResolver resolver = context
                            .getContentResolver();
                    final Uri uri = Uri
                            .parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
                    client = resolver.acquireUnstableContentProviderClient(uri);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("firstType", firstType);
                    // An empty secondType is skipped as well as a null one.
                    if (!TextUtils.isEmpty(secondType)) {
                        jsonObject.put("secondType", secondType);
                    }
                    if (dataDetail != null) {
                        jsonObject.put("dataDetail", dataDetail);
                    }
                    if (extendInfo != null) {
                        jsonObject.put("extendInfo", extendInfo);
                    }

                    ContentValues values = new ContentValues();
                    values.put(KEY_DATA, jsonObject.toString());
                    values.put(KEY_METHOD, CMD_SEND_DATA);
                    client.insert(uri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ContentProviderUtils.releaseClient(client);
                }
            }
        });
    }

    /**
     * Same pattern as setDataText, but with method CMD_SET_DATA2.
     */
    public static void setDataText2(final Context context, final String text) {
        Router.getHandler().post(new Runnable() {

            @Override
            public void run() {
                ContentProviderClient client = null;
                try {
                    final ContentResolver resolver = context
                            .getContentResolver();
                    final Uri uri = Uri
                            .parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
                    client = resolver.acquireUnstableContentProviderClient(uri);
                    ContentValues values = new ContentValues();
                    values.put(KEY_DATA, text);
                    values.put(KEY_METHOD, CMD_SET_DATA2);
                    client.insert(uri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ContentProviderUtils.releaseClient(client);
                }
            }
        });
    }

    /**
     * data goes with type in a JSON string under "param". A null data leaves the "data" key out.
     */
    public static void sendTypeData(final Context context, final int type,
                                    final String data) {
        Router.getHandler().post(new Runnable() {

            @Override
            public void run() {
                ContentProviderClient client = null;
                try {
                    final ContentResolver resolver = context
                            .getContentResolver();
                    final Uri uri = Uri
                            .parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
                    client = resolver.acquireUnstableContentProviderClient(uri);
                    ContentValues values = new ContentValues();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(KEY_TYPE, type);
                    jsonObject.put(KEY_DATA, data);
                    values.put(KEY_PARAM, jsonObject.toString());
                    values.put(KEY_METHOD, CMD_SEND_TYPE_DATA);
                    client.insert(uri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ContentProviderUtils.releaseClient(client);
                }
            }
        });
    }

    /**
     * Posts an insert that carries only the method code CMD_CLEAR.
     */
    public static void sendClear(final Context context) {
        Router.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ContentProviderClient client = null;
                try {
                    final ContentResolver resolver = context
                            .getContentResolver();
                    final Uri uri = Uri
                            .parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
                    client = resolver.acquireUnstableContentProviderClient(uri);
                    ContentValues values = new ContentValues();
                    values.put(KEY_METHOD, CMD_CLEAR);
                    client.insert(uri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ContentProviderUtils.releaseClient(client);
                }
            }
        });
    }

    /**
     * Same pattern as setDataText, but with method CMD_SET_DATA_ALT.
     */
    public static void setDataAlt(final Context context, final String result) {
        Router.getHandler().post(new Runnable() {

            @Override
            public void run() {
                ContentProviderClient client = null;
                try {
                    final ContentResolver resolver = context
                            .getContentResolver();
                    final Uri uri = Uri
                            .parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
                    client = resolver.acquireUnstableContentProviderClient(uri);
                    ContentValues values = new ContentValues();
                    values.put(KEY_DATA, result);
                    values.put(KEY_METHOD, CMD_SET_DATA_ALT);
                    client.insert(uri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ContentProviderUtils.releaseClient(client);
                }
            }
        });
    }

    /**
     * Double-checked lazy creation. Whichever context reaches this first fixes appContext;
     * contexts passed on later calls are ignored.
     */
    private static GenieApi getInstance(Context applicationContext) {
        if (instance == null) {
            synchronized (GenieApi.class) {
                if (instance == null) {
                    instance = new GenieApi(applicationContext);
                }
            }
        }
        return instance;
    }

    /**
     * Blocking query. On any failure, including a null client or cursor, it returns "". A missing
     * "data" entry returns null, because Bundle.getString gives null for absent keys.
     */
    public static String queryStringStatus(Context context) {
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            final ContentResolver resolver = context.getContentResolver();
            final Uri uri = Uri.parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
            client = resolver.acquireUnstableContentProviderClient(uri);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_METHOD, CMD_QUERY_STRING);
            cursor = client.query(uri, null, jsonObject.toString(), null, null);
            // The answer is carried in the cursor's extras, not in its rows.
            final Bundle bundle = cursor.getExtras();
            return bundle.getString(KEY_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ContentProviderUtils.closeCursor(cursor);
            ContentProviderUtils.releaseClient(client);
        }

        return "";
    }

    /**
     * Sends params inside the JSON request. It returns 0 both on failure and when the Bundle has
     * no int under "data", so 0 cannot be told apart from an error.
     */
    public static int queryIntData(Context context, int params) {
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            final ContentResolver resolver = context.getContentResolver();
            final Uri uri = Uri.parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
            client = resolver.acquireUnstableContentProviderClient(uri);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_METHOD, CMD_QUERY_INT_DATA);
            jsonObject.put(KEY_DATA, params);
            cursor = client.query(uri, null, jsonObject.toString(), null, null);
            final Bundle bundle = cursor.getExtras();
            return bundle.getInt(KEY_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ContentProviderUtils.closeCursor(cursor);
            ContentProviderUtils.releaseClient(client);
        }

        return 0;
    }

    /**
     * Like queryStringStatus, but the request carries data, and the failure result is null instead
     * of "".
     */
    public static String queryStringForData(Context context, String data) {
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            final ContentResolver resolver = context.getContentResolver();
            final Uri uri = Uri.parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
            client = resolver.acquireUnstableContentProviderClient(uri);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_METHOD, CMD_QUERY_STRING_DATA);
            jsonObject.put(KEY_DATA, data);
            cursor = client.query(uri, null, jsonObject.toString(), null, null);
            final Bundle bundle = cursor.getExtras();
            return bundle.getString(KEY_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ContentProviderUtils.closeCursor(cursor);
            ContentProviderUtils.releaseClient(client);
        }

        return null;
    }

    /**
     * Blocking query with method CMD_QUERY_STATUS_STRING. Returns null on failure or when "data"
     * is absent.
     */
    public static String queryStatusString(Context context) {
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            final ContentResolver resolver = context.getContentResolver();
            final Uri uri = Uri.parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
            client = resolver.acquireUnstableContentProviderClient(uri);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_METHOD, CMD_QUERY_STATUS_STRING);
            cursor = client.query(uri, null, jsonObject.toString(), null, null);
            final Bundle bundle = cursor.getExtras();
            return bundle.getString(KEY_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ContentProviderUtils.closeCursor(cursor);
            ContentProviderUtils.releaseClient(client);
        }

        return null;
    }

    /**
     * Blocking query with method CMD_QUERY_INT. Returns 0 on failure or when "data" is absent.
     */
    public static int queryIntValue(Context context) {
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            final ContentResolver resolver = context.getContentResolver();
            final Uri uri = Uri.parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
            client = resolver.acquireUnstableContentProviderClient(uri);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_METHOD, CMD_QUERY_INT);
            cursor = client.query(uri, null, jsonObject.toString(), null, null);
            final Bundle bundle = cursor.getExtras();
            return bundle.getInt(KEY_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ContentProviderUtils.closeCursor(cursor);
            ContentProviderUtils.releaseClient(client);
        }

        return 0;
    }

    /**
     * Posts an asynchronous CMD_SET_SHOW insert with isShow false.
     */
    public static void hideAsr(Context context) {
        sendShowState(context, false);
    }

    /**
     * Blocking. The four values are nested under "data", next to "method":23. Returns the
     * provider's int, or -1 when the call fails or the Bundle has no "data".
     */
    public static int informJump(Context context, String source, String destination, String payload, boolean type) {
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            final ContentResolver resolver = context.getContentResolver();
            final Uri uri = Uri.parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
            client = resolver.acquireUnstableContentProviderClient(uri);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_METHOD, CMD_INFORM_JUMP);
            JSONObject jsonData = new JSONObject();
            jsonData.put(KEY_SOURCE, source);
            jsonData.put(KEY_DESTINATION, destination);
            jsonData.put(KEY_PAYLOAD, payload);
            jsonData.put(KEY_TYPE, type);
            jsonObject.put(KEY_DATA, jsonData);
            cursor = client.query(uri, null, jsonObject.toString(), null, null);
            final Bundle bundle = cursor.getExtras();
            // The -1 default here matches the catch-path return, so a missing answer and a failure
            // look the same.
            int result = bundle.getInt(KEY_DATA, -1);
            // Logs every call at error level, including source, destination and payload, with the
            // boolean type labelled "statistics".
            Log.e("AliTVASRManager", "informJump result:" + result + ", source:" + source + ", destination:" + destination + ", payload:" + payload + ", statistics:" + type);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ContentProviderUtils.closeCursor(cursor);
            ContentProviderUtils.releaseClient(client);
        }

        return -1;
    }

    /**
     * Blocking query with method CMD_QUERY_BOOL. Returns false on failure or when "data" is
     * absent.
     */
    public static boolean queryBool(Context context) {
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            final ContentResolver resolver = context.getContentResolver();
            final Uri uri = Uri.parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
            client = resolver.acquireUnstableContentProviderClient(uri);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_METHOD, CMD_QUERY_BOOL);
            cursor = client.query(uri, null, jsonObject.toString(), null, null);
            final Bundle bundle = cursor.getExtras();
            return bundle.getBoolean(KEY_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ContentProviderUtils.closeCursor(cursor);
            ContentProviderUtils.releaseClient(client);
        }

        return false;
    }

    /**
     * Same as queryBool but with method CMD_QUERY_SHOWING. Returns false on failure or when "data"
     * is absent.
     */
    public static boolean queryFlag(Context context) {
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            final ContentResolver resolver = context.getContentResolver();
            final Uri uri = Uri.parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
            client = resolver.acquireUnstableContentProviderClient(uri);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_METHOD, CMD_QUERY_SHOWING);
            cursor = client.query(uri, null, jsonObject.toString(), null, null);
            final Bundle bundle = cursor.getExtras();
            return bundle.getBoolean(KEY_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ContentProviderUtils.closeCursor(cursor);
            ContentProviderUtils.releaseClient(client);
        }

        return false;
    }

    /**
     * Invoked from MediaStatusObserver on the main thread. Listeners are called in registration
     * order while the list lock is held.
     */
    private static void notifyMediaStatus(int type, int status, String pkg, String info) {
        synchronized (mediaListeners) {
            for (MediaStatusReport.MediaListener mediaListener : mediaListeners) {
                mediaListener.onMediaStatus(type, status, pkg, info);
            }
        }
    }

    /**
     * Convenience form of startTtsFull with ignoreMute and enableFeedback both false.
     */
    public static int startTts(Context context, int sessionId, String tts, boolean isOpenMic, int wakeupType, String wakeupSecretKey, onTtsListener listener) {
        return startTtsFull(context, sessionId, tts, isOpenMic, false, false, wakeupType, wakeupSecretKey, listener);
    }

    /**
     * @param context           context
     * @param sessionId         sessionId
     * @param tts               tts
     * @param isOpenMic         isOpenMic
     * @param ignoreMute        ignoreMute
     * @param enableFeedback    enableFeedback
     * @param wakeupType        wakeupType
     * @param wakeupReliableKey wakeupReliableKey
     * @param listener          listener
     * @return return id ，return -1 representation error
     */
    public static int startTtsFull(Context context, int sessionId, String tts, boolean isOpenMic, boolean ignoreMute, boolean enableFeedback, int wakeupType, String wakeupReliableKey, onTtsListener listener) {
        // Blocking. The provider's reply decides whether a listener is registered. The returned
        // id, not the caller's sessionId, becomes the key for the per-session observer URI.
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            final ContentResolver resolver = context.getContentResolver();
            final Uri uri = Uri.parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
            client = resolver.acquireUnstableContentProviderClient(uri);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_METHOD, CMD_START_TTS);
            JSONObject jsonData = new JSONObject();
            jsonData.put(KEY_SESSION_ID, sessionId);
            jsonData.put(KEY_TTS, tts);
            jsonData.put(KEY_IS_OPEN_MIC, isOpenMic);
            jsonData.put(KEY_IGNORE_MUTE, ignoreMute);
            jsonData.put(KEY_FEEDBACK, enableFeedback);
            // Replacing null with "" keeps the "secretKey" key in the JSON, because org.json would
            // drop a key put with null.
            jsonData.put(KEY_SECRET_KEY, wakeupReliableKey != null ? wakeupReliableKey : "");
            // The caller's package name is sent with every TTS request.
            jsonData.put(KEY_PKG, context.getPackageName());
            jsonData.put(KEY_WAKEUP_TYPE, wakeupType);
            jsonObject.put(KEY_DATA, jsonData);
            cursor = client.query(uri, null, jsonObject.toString(), null, null);
            final Bundle bundle = cursor.getExtras();
            // -1 when the Bundle has no "data" entry, which is the same value returned on
            // exceptions.
            int id = bundle.getInt(KEY_DATA, -1);
            Log.e("AliTVASRManager", "sessionId = " + sessionId + ", id = " + id + ",isOpenMic = " + isOpenMic + ", tts=" + tts);
            // Only a positive id with a listener registers an observer. For example, id 0 or -1
            // returns without registering, and the listener is never called.
            if (id > 0 && listener != null) {
                getInstance(context).registerTtsListener(id, listener);
            }

            return id;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ContentProviderUtils.closeCursor(cursor);
            ContentProviderUtils.releaseClient(client);
        }

        return -1;
    }

    /**
     * Adds the listener; duplicates are allowed by the ArrayList. The shared media observer is
     * registered only when this add makes the list size exactly 1, so later listeners reuse it.
     */
    public static void registerMediaListener(Context context, MediaStatusReport.MediaListener mediaListener) {
        synchronized (mediaListeners) {
            mediaListeners.add(mediaListener);
            new StringBuilder().append("registerMediaListener:").append(mediaListener.toString());
            if (mediaListeners.size() == 1 && getInstance(context) != null) {
                getInstance(context).registerMediaObserver();
            }
        }
    }

    /**
     * Creates a fresh observer on the main handler and registers it on /GenieApi/mediaStatus
     * without descendants. The field keeps only the newest instance.
     */
    private void registerMediaObserver() {
        try {
            String uriString = "content://" + PROVIDER_AUTHORITY + "/GenieApi/mediaStatus";
            Uri uri = Uri.parse(uriString);
            mediaStatusObserver = new MediaStatusObserver(getHandler());
            appContext.getContentResolver().registerContentObserver(uri, false, mediaStatusObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects non-positive ids and null listeners, then registers on the caller's thread; nothing
     * is posted. The new observer replaces any current TTS session, which then receives
     * STATUS_ERROR.
     */
    private void registerTtsListenerAsync(int id, onTtsListener listener) {
        if (id <= 0 || listener == null) {
            return;
        }

        final onTtsInfo info = new onTtsInfo(getHandler(), id, listener);
        updateTtsObserver(info, false, true);
    }

    /**
     * Attaches a listener to an id already returned by startTtsFull. Invalid ids, null listeners
     * and a null context are ignored silently.
     */
    public static void registerTtsCallback(Context context, int id, onTtsListener listener) {
        if (id <= 0 || listener == null) {
            return;
        }
        if (context == null) {
            return;
        }

        // If this id matches the one AgisManager reports as previously ended, the listener gets
        // STATUS_FINISHED right away on the caller's thread, and no observer is registered.
        int previousId = AgisManager.getInstance(context).getPreviousEndTtsSessionId();
        if (previousId == id) {
            new StringBuilder().append("registerTtsCallback is end:").append(id);
            listener.onStatus(id, onTtsListener.STATUS_FINISHED);
        } else {
            getInstance(context).registerTtsListenerAsync(id, listener);
        }
    }

    /**
     * Delegates to the singleton, creating it if needed.
     */
    public static void registerOrange(Context context, String key, OrangeCallback callback) {
        getInstance(context).addOrangeObserver(key, callback);
    }

    /**
     * Listens on /GenieApi/<key>. The new observer is registered before the previous one for the
     * same key is unregistered, and it then replaces that one in the map. The map therefore holds
     * one observer per key.
     */
    private void addOrangeObserver(String key, OrangeCallback callback) {
        // Callbacks are delivered through mainHandler, so onUpdate runs on the main thread.
        OrangeObserver orangeObserver = new OrangeObserver(mainHandler, key, callback);
        synchronized (this) {
            try {
                // The key is appended to the path as given. Uri.parse does no encoding, so the key
                // becomes part of the path exactly as written.
                String uriString = "content://" + PROVIDER_AUTHORITY + "/GenieApi/" + orangeObserver.key;
                Uri uri = Uri.parse(uriString);
                new StringBuilder().append("register observer url = ").append(uriString);
                appContext.getContentResolver().registerContentObserver(
                        uri, false, orangeObserver);
                // Re-registering a key unregisters the earlier observer, so a key never keeps two
                // live observers through this map.
                OrangeObserver oldOrange = orangeObservers.get(key);
                if (oldOrange != null) {
                    appContext.getContentResolver().unregisterContentObserver(oldOrange);
                }
                this.orangeObservers.put(key, orangeObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocking query with message type and content nested under "data". The cursor is closed
     * unread, so nothing is returned.
     */
    public static void sendMsg(Context context, int msgType, String msgContent) {
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            final ContentResolver resolver = context.getContentResolver();
            final Uri uri = Uri.parse("content://" + PROVIDER_AUTHORITY + "/GenieApi");
            client = resolver.acquireUnstableContentProviderClient(uri);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_METHOD, CMD_SEND_MSG);
            JSONObject jsonData = new JSONObject();
            jsonData.put("msgContent", msgContent);
            jsonData.put("msgType", msgType);
            jsonObject.put(KEY_DATA, jsonData);
            cursor = client.query(uri, null, jsonObject.toString(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ContentProviderUtils.closeCursor(cursor);
            ContentProviderUtils.releaseClient(client);
        }
    }

    /**
     * Returns the main-looper handler used to construct every TTS and media observer.
     */
    public Handler getHandler() {
        return mainHandler;
    }

    /**
     * Status values reported for a TTS session. onTtsInfo treats STATUS_FINISHED (2) and
     * STATUS_ERROR (3) as final, and drops its listener and observer after either.
     */
    public interface onTtsListener {
        int STATUS_IDLE = 0;
        int STATUS_PLAYING = 1;
        int STATUS_FINISHED = 2;
        int STATUS_ERROR = 3;

        void onStatus(int sessionId, int status);
    }

    /**
     * Receives the "status" query parameter of each change notification for a registered key.
     */
    public interface OrangeCallback {
        void onUpdate(String status);
    }

    /**
     * Inner observer registered per key. The key field is used to build the URI in
     * addOrangeObserver.
     */
    private class OrangeObserver extends ContentObserver {
        OrangeCallback callback;
        String key;

        public OrangeObserver(Handler handler, String key, OrangeCallback callback) {
            super(handler);
            this.callback = callback;
            this.key = key;
        }

        /**
         * Reads "status" from the notification URI's query. If the provider omits it,
         * getQueryParameter returns null, and that null is passed to onUpdate.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            new StringBuilder().append("onChange selfChange = ").append(selfChange).append(", uri = ").append(uri.toString());
            if (callback == null) {
                return;
            }
            try {
                String value = uri.getQueryParameter("status");
                callback.onUpdate(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-static inner class, so it can call the enclosing singleton's updateTtsObserver after a
     * final status. The listener field is mutable, and clearing it mutes any callbacks still
     * queued.
     */
    private class onTtsInfo extends ContentObserver {
        int sessionId;
        onTtsListener listener;

        public onTtsInfo(Handler handler, int sessionId, onTtsListener listener) {
            super(handler);
            this.sessionId = sessionId;
            this.listener = listener;
        }

        /**
         * Parses "status" from the notification URI. A missing or non-numeric value throws inside
         * the try, so nothing is delivered. Example: ...?status=1 gives onStatus(id, 1) and the
         * observer stays active. status=2 delivers once, then detaches.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            new StringBuilder().append("onChange selfChange = ").append(selfChange).append(", uri = ").append(uri.toString());
            if (listener == null) {
                return;
            }
            try {
                String status = uri.getQueryParameter("status");
                // Integer.valueOf(null) throws NumberFormatException, which the catch block below
                // handles.
                int state = Integer.valueOf(status);
                listener.onStatus(sessionId, state);
                // After a final state, the listener is nulled before the observer is detached. Any
                // later notification for this session is then ignored.
                if (state == onTtsListener.STATUS_ERROR || state == onTtsListener.STATUS_FINISHED) {
                    listener = null;
                    updateTtsObserver(this, true, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so it holds no reference to the singleton. It forwards to the static
     * notifyMediaStatus, which fans out to mediaListeners.
     */
    private static class MediaStatusObserver extends ContentObserver {
        MediaStatusObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            new StringBuilder().append("MediaStatusObserver uri = ").append(uri.toString());
            try {
                // type and status must both parse as ints. If either is missing or not numeric,
                // the whole notification is dropped.
                String typeStr = uri.getQueryParameter("type");
                int type = Integer.parseInt(typeStr);
                String statusStr = uri.getQueryParameter("status");
                int status = Integer.parseInt(statusStr);
                // pkg and info are passed through as is and are null when absent from the URI.
                String packageName = uri.getQueryParameter("pkg");
                String controlInfo = uri.getQueryParameter("info");
                notifyMediaStatus(type, status, packageName, controlInfo);
                new StringBuilder().append("MediaStatusObserver notify finish, pkg = ").append(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
