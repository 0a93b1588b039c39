/*
 * Bridges speech-session callbacks to a wrapped IBaseView by re-posting most of them as Messages
 * to a main-looper Handler whose callback is this object, so the wrapped view is driven on the
 * main thread. Each producer method packs its arguments into the message's what, arg1, arg2 and
 * obj fields, and into a Bundle where those run out. handleMessage unpacks them, drops traffic for
 * a stale session or a hidden UI, and calls the matching method of the wrapped view. The current
 * session id is shared state: a record-start message sets it and an NLP-result message resets it
 * to -1. Volume, visibility, blacklist, pretreat and router-dispatch calls run on the caller's
 * thread instead.
 */
package com.alibaba.ailabs.geniesdk.ui;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.database.UserTable;
import com.alibaba.ailabs.geniesdk.nlp.IPreOnNLPResult;
import com.alibaba.ailabs.geniesdk.protocol.CommandInfo;
import com.alibaba.ailabs.geniesdk.protocol.ProtocolData;
import com.alibaba.ailabs.geniesdk.protocol.ProtocolExtra;
import com.alibaba.ailabs.geniesdk.record.WakeUpInfo;
import com.alibaba.ailabs.geniesdk.status.SystemStatusUtis;
import com.alibaba.ailabs.geniesdk.svr.AgisSvr;
import com.alibaba.ailabs.geniesdk.tts.VoiceManager;
import com.alibaba.ailabs.geniesdk.util.UserDataFileUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeUIManager implements IBaseView, Handler.Callback {
    private static final String TAG = "_AGUI_ NativeUIManager";

    /**
     * Bundle key for the fourth onNotify argument, because what, arg1, arg2 and obj already hold
     * the type, the first int and the object.
     */
    private static final String KEY_NOTIFY_ARG2 = "notify_arg2";

    private static final int MSG_MIN = 1001;
    /**
     * Messages whose what lies from MSG_CHECK_MIN to MSG_CHECK_MAX (1005 to 1011) are session
     * messages: their arg1 is read as a session id and they are filtered by it. Any new message
     * whose arg1 is not a session id must stay outside this range.
     */
    private static final int MSG_CHECK_MIN = 1005;

    /**
     * Stream, volume, NLP result and record stop fall inside the checked range. Record start
     * (1004) sits just below it, so it can set a new session without being filtered.
     */
    private static final int MSG_onStream = 1005;
    private static final int MSG_onRecordStart = 1004;
    private static final int MSG_onVolume = 1006;
    private static final int MSG_onRecordStop = 1011;
    private static final int MSG_onNLPResult = 1009;

    private static final int MSG_CHECK_MAX = 1011;

    private static final int MSG_hideMainDialog = 1013;
    private static final int MSG_showMainDialog = 1014;

    private static final int MSG_updateGenieText = 1015;
    private static final int MSG_updateGenieTextEx = 1016;

    private static final int MSG_fullDuplexDialogRenew = 1017;
    private static final int MSG_showGestureAnimation = 1018;

    private static final int MSG_onNotify = 1101;
    private static final int MSG_MAX = 1100;

    /**
     * Stage flags passed to onNativeUiTime: 0 on record start, 1 on every streamed text, and 2 and
     * 3 around delivery of an NLP result.
     */
    private static final int FLAG_UI_START_RRECORD = 0;
    private static final int FLAG_UI_FIRST_TEXT = 1;
    private static final int FLAG_UI_NLP = 2;
    private static final int FLAG_UI_NLP_END = 3;

    /**
     * View that every message is finally delivered to. When it is null, handleMessage drops every
     * message, and the direct query methods other than fullDuplexCurPageInBlackList return 0 or
     * false.
     */
    public IBaseView mIUiManager;

    /**
     * Session the UI is following, with -1 meaning none. A record-start message sets it on the
     * main thread, an NLP result clears it, and onVolume also reads it on the calling thread.
     */
    private int mSessionId = -1;

    /**
     * Main-looper handler with this object as its callback, so every posted message lands in
     * handleMessage on the main thread.
     */
    private Handler mMainHandler;

    private long mNative;

    private Handler mHandler;

    /**
     * Lazily starts one background HandlerThread named native-ui-manager on first use. The second
     * null check inside the lock stops two racing first callers from starting two threads.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            synchronized (this) {
                if (mHandler == null) {
                    HandlerThread mHandlerThread = new HandlerThread
                            ("native-ui-manager");
                    mHandlerThread.start();
                    mHandler = new Handler(mHandlerThread.getLooper());
                }
            }
        }
        return mHandler;
    }

    public NativeUIManager(IBaseView iUiManager) {
        mMainHandler = new Handler(Looper.getMainLooper(), this);
        mIUiManager = iUiManager;
    }


    @Override
    public boolean handleMessage(Message msg) {
        // arg1 is a session id only for messages in the checked range. For the others it holds a
        // flag, a delay or a timeout, and the log just prints that value.
        int sessionId = msg.arg1;
        if (mIUiManager == null) {
            LogUtils.e(TAG, "iuiManager is null");
            // Returning false makes the Handler fall back to its own handleMessage, which does
            // nothing by default, so the message is dropped.
            return false;
        }
        LogUtils.e(TAG, "iuiManager what = " + msg.what + ",sessionId = " + sessionId);
        try {
            if (msg.what >= MSG_CHECK_MIN && msg.what <= MSG_CHECK_MAX) {
                /* messages of another session are dropped unless that session was woken with type 8 */
                if (mSessionId != sessionId &&
                        WakeUpInfo.getWakeupType(sessionId) != 8) {
                    LogUtils.e(TAG, "no process what = " + msg.what + "sessionId = " + sessionId + " mSessionId = " + mSessionId);
                    return true;
                }
                // An NLP result ends the session. It is delivered even when the UI is hidden and
                // is wrapped in the stage-2 and stage-3 timing calls. mSessionId then returns to
                // -1, so later stream or volume messages of that session fail the check above.
                if (msg.what == MSG_onNLPResult) {
                    onNativeUiTime(sessionId, FLAG_UI_NLP);
                    onNLPResult((ProtocolData) msg.obj, sessionId);
                    onNativeUiTime(sessionId, FLAG_UI_NLP_END);
                    mSessionId = -1;
                    return true;
                } else if (msg.what == MSG_onRecordStop) {
                    // Record stop is forwarded before the visibility check, so the view hears it
                    // even when hidden. The switch has no case for it, so it is not delivered
                    // twice.
                    mIUiManager.onRecordStop(sessionId);
                }
                // Stream and volume updates are dropped while the UI is not showing.
                if (!mIUiManager.isUiShowing()) {
                    return true;
                }

            }
            switch (msg.what) {
                case MSG_onRecordStart:
                    onNativeUiTime(sessionId, FLAG_UI_START_RRECORD);
                    // Record start adopts its session as the current one, so the checks above
                    // accept that session's later messages.
                    mSessionId = sessionId;
                    mIUiManager.onRecordStart(sessionId);
                    break;
                case MSG_onStream:
                    onNativeUiTime(sessionId, FLAG_UI_FIRST_TEXT);
                    Bundle bundle = msg.getData();
                    // isValid comes from the Bundle because arg2 already carries isFinal, with 1
                    // meaning true.
                    boolean isValid = bundle.getBoolean("isValid");
                    mIUiManager.onStreaming(sessionId, (String) msg.obj, msg.arg2 != 0, isValid);
                    break;
                case MSG_onVolume:
                    mIUiManager.onVolume(sessionId, msg.arg2);
                    break;
                case MSG_hideMainDialog:
                    // For hide and show, arg1 holds the boolean as 1 or 0, not a session id.
                    mIUiManager.hideUi(msg.arg1 != 0);
                    break;
                case MSG_showMainDialog:
                    mIUiManager.showUi(msg.arg1 != 0);
                    break;
                case MSG_updateGenieText:
                    // The list is cast to ArrayList here, so callers of updateGenieText must pass
                    // an ArrayList. Any other list makes the cast throw, and the outer catch only
                    // prints the exception.
                    mIUiManager.updateGenieText(msg.arg1, (ArrayList<String>) msg.obj);
                    break;
                case MSG_updateGenieTextEx:
                    mIUiManager.updateGenieTextByPageName(msg.arg1, (String) msg.obj);
                    break;
                case MSG_fullDuplexDialogRenew:
                    mIUiManager.setFullDuplexDialogRenew(msg.arg1);
                    break;
                case MSG_showGestureAnimation:
                    mIUiManager.showGestureAnimation(msg.arg1, (String) msg.obj);
                    break;
                case MSG_onNotify:
                    // Fourth onNotify argument, read back from the Bundle, or -1 if the key is
                    // absent.
                    int arg2 = msg.getData().getInt(KEY_NOTIFY_ARG2, -1);
                    // The branches test arg1 in order and the first match wins. Unless the process
                    // is killed, every notification then still reaches mIUiManager.onNotify below.
                    if (msg.arg1 == 5) {
                        LogUtils.e(TAG, "status  = " + msg.arg2);
                    } else if (msg.arg1 == NotifyType.NOTIFY_TTS_STATUS) {
                        // ttsId is recovered from the two shapes onNotify produces: a boxed
                        // Integer, or a JSON string with a ttsId field. Any other object, or JSON
                        // without that field, leaves -1.
                        int ttsId = -1;
                        if (msg.obj instanceof Integer) {
                            ttsId = (Integer) msg.obj;
                        } else if (msg.obj instanceof String) {
                            try {
                                ttsId = new JSONObject((String) msg.obj).getInt("ttsId");
                            } catch (Exception ignored) {
                            }
                        }
                        AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                        if (aiLabsCore != null) {
                            VoiceManager.getInstance().onTtsStatus(aiLabsCore.getContext(), ttsId, msg.arg2);
                        }
                    } else if (msg.arg1 == NotifyType.NOTIFY_TTS_EXCEPTION) {
                        // For an exception, the exception type goes in the id position of
                        // onTtsStatus and -1 in the status position.
                        int exType = msg.arg2;
                        LogUtils.e(TAG, "tts exception: " + exType);
                        AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                        VoiceManager.getInstance().onTtsStatus(aiLabsCore.getContext(), exType, -1);
                    } else if (msg.arg1 == 1) {
                        // Only member or guest accounts trigger the software upload.
                        if (AiLabsCore.getInstance().isMemberType() || AiLabsCore.getInstance().isGuestType()) {
                            SystemStatusUtis.softWareUpLoad(AguiCtx.getInstance().getContext());
                        }
                    } else if (msg.arg1 == NotifyType.NOTIFY_KILL_SELF) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } else if (msg.arg1 == NotifyType.NOTIFY_IOT_BROADCAST) {
                        try {
                            Intent intent = new Intent("com.alibaba.ailabs.genie.assistant.iot.wifi_mesh");
                            String data = "";
                            // A null payload is sent as an empty string, so the broadcast always
                            // carries a data extra.
                            if (msg.obj != null) {
                                data = (String) msg.obj;
                            }
                            intent.putExtra("data", data);
                            AguiCtx.getInstance().getContext().sendBroadcast(intent);
                            LogUtils.d(TAG, "NOTIFY_IOT_BROADCAST:" + data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (msg.arg1 == NotifyType.NOTIFY_UPDATE_ACCOUNT) {
                        // User data is refreshed on a new thread so the update stays off the main
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                                if (aiLabsCore != null) {
                                    UserDataFileUtils.getinstace().updateUserData(aiLabsCore.getContext());
                                }
                            }
                        }).start();
                    } else if (msg.arg1 == 0) {
                        // An arg2 of 1 means online, and any other value means offline.
                        boolean isOnline = msg.arg2 == 1;
                        AgisSvr.getInstance(AguiCtx.getInstance().getContext()).notifyGatewayStatus(isOnline);
                    } else if (msg.arg1 == 6) {
                        // Same online rule as above. The user table and the service are told
                        // first, then user data is refreshed off the main thread.
                        boolean isOnline = msg.arg2 == 1;
                        UserTable.notifyUserStatusChanged(AguiCtx.getInstance().getContext(), isOnline);
                        AgisSvr.getInstance(AguiCtx.getInstance().getContext()).notifyUserStatus(isOnline);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                                if (aiLabsCore != null) {
                                    UserDataFileUtils.getinstace().updateUserData(aiLabsCore.getContext());
                                }
                            }
                        }).start();
                    }

                    mIUiManager.onNotify(msg.arg1, msg.obj, msg.arg2, arg2);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void onNLPResult(ProtocolData protocolData, int sessionId) {
        IBaseView baseView = mIUiManager;
        if (baseView == null) {
            return;
        }
        if (protocolData != null) {

            // An optional hook from AguiCtx may rewrite the result's return code before the view
            // sees it.
            IPreOnNLPResult preResultScreenMode = AguiCtx.getInstance().getPreOnResultScreenMode();
            if (preResultScreenMode != null) {
                String commandDomain = null;
                String command = null;
                JSONObject commandParams = null;
                ProtocolExtra extra = (ProtocolExtra) protocolData.getExtraData();
                // Without extra command info, the domain, command and params reach the hook as
                // null.
                if (extra != null && extra.commandInfo != null) {
                    CommandInfo commandInfo = extra.commandInfo;
                    commandDomain = commandInfo.commandDomain;
                    command = commandInfo.command;
                    commandParams = commandInfo.commandParams;
                }
                LogUtils.e(TAG, "pre on result, command domain:" + commandDomain + ", command:" + command + ", sessionId = " + sessionId);
                int preResult = preResultScreenMode.preOnNLPResult(sessionId, protocolData, commandDomain, command, commandParams);
                // The hook's return value replaces the ProtocolData return code, so the view sees
                // the hook's verdict.
                protocolData.setRetCode(preResult);
            }
            baseView.onRecognizeResult(sessionId, protocolData);
        }
    }

    public int getSessionId() {
        return mSessionId;
    }

    public IBaseView getUiManager() {
        return mIUiManager;
    }

    @Override
    public void onRecordStart(int sessionId) {
        // After 500 ms, a KEYCODE_UNKNOWN down-up pair is injected on the background thread. It
        // goes through getHandler because Instrumentation's synchronous send methods throw when
        // called on the main thread. Any failure is printed and ignored.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_UNKNOWN);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }, 500);
        // The record-start message goes to the main handler without delay, so it normally reaches
        // the view before the key injection.
        Message msg = Message.obtain(mMainHandler, MSG_onRecordStart, sessionId, 0);
        msg.sendToTarget();
        LogUtils.e(TAG, "onRecordStart what = " + msg.what + "sessionId = " + sessionId);
    }

    /**
     * Native timing hook that takes one of the FLAG_UI_ stage values.
     */
    private native void onNativeUiTime(int sessionId, int flag);

    @Override
    public void onVolume(int sessionId, int volume) {
        // Volume for any session other than the current one is dropped here, on the calling
        // thread, before any message is built.
        if (mSessionId != sessionId) {
            return;
        }
        Message msg = Message.obtain(mMainHandler, MSG_onVolume, sessionId, volume);
        // The message is handled synchronously instead of posted, so the view's onVolume runs on
        // the caller's thread. It never enters a queue, which is why it can be recycled right
        // away.
        handleMessage(msg);
        msg.recycle();
    }

    @Override
    public void onStreaming(int sessionId, String streamText, boolean isFinal, boolean isValid) {
        LogUtils.e(TAG, "onStreaming sessionId = " + sessionId + "streamText = " + streamText);
        // isFinal travels as arg2 (1 or 0) and the text as obj. isValid needs the Bundle below.
        Message msg = Message.obtain(mMainHandler, MSG_onStream, sessionId, isFinal ? 1 : 0, streamText);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isValid", isValid);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    @Override
    public void onRecognizeResult(int sessionId, ProtocolData protocolData) {
        // Null results are not posted, so onNLPResult gets no null from this path and the session
        // is not reset for them.
        if (protocolData != null) {
            Message.obtain(mMainHandler, MSG_onNLPResult, sessionId, 0, protocolData).sendToTarget();
        }
    }

    @Override
    public void onRecordStop(int sessionId) {
        Message.obtain(mMainHandler, MSG_onRecordStop, sessionId, 0).sendToTarget();
    }

    public int onNativePretreatedResult(int sessionId, ProtocolData protocolData, String type, String cmd, String param, String rawText) {
        // Runs on the caller's thread. While the UI is hidden, it returns 0 without consulting the
        // view.
        boolean isShow = isUiShowing();
        if (isShow) {
            JSONObject jsonObject = null;
            if (param != null) {
                try {
                    // A param that is not valid JSON is printed, and the view still gets the call,
                    // with null params.
                    jsonObject = new JSONObject(param);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                // Exceptions thrown by the view also end in a return of 0.
                return onPretreatedResult(sessionId, protocolData, type, cmd, jsonObject, rawText);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Unlike the pretreat path, this forwards the raw param string and does not depend on UI
     * visibility. A JSONException from the view propagates to the caller.
     */
    public int onNativeRouterDispatch(int sessionId, ProtocolData protocolData, String type, String cmd, String param, String text) throws JSONException {
        if (mIUiManager != null) {
            LogUtils.e(TAG, "onNativeRouterDispatch sessionId : " + sessionId
                    + " commandDomain : " + type
                    + " command : " + cmd
            );
            return mIUiManager.onRouterDispatch(sessionId, protocolData, type, cmd, param, text);
        }
        LogUtils.e(TAG, "onNativeRouterDispatch no UiManager");
        return 0;
    }

    @Override
    public int onPretreatedResult(int sessionId, ProtocolData protocolData, String type, String commandName, JSONObject params, String rawText) {
        if (mIUiManager != null) {
            return mIUiManager.onPretreatedResult(sessionId, protocolData, type, commandName, params, rawText);
        }
        return 0;
    }

    @Override
    public int onRouterDispatch(int sessionId, ProtocolData protocolData, String type, String commandName, String params, String rawText) throws JSONException {
        if (mIUiManager != null) {
            return mIUiManager.onRouterDispatch(sessionId, protocolData, type, commandName, params, rawText);
        }
        return 0;
    }

    @Override
    public void onNotify(int type, Object object, int arg2, int arg3) {

        // A volume notification with no payload carries the fourth argument as its object, boxed
        // as an Integer.
        if (object == null && type == NotifyType.NOTIFY_SET_VOLUME) {
            LogUtils.e("FangaoDialogManager", "arg2=" + arg3 + ", type = " + type);
            object = arg3;
        } else if (type == NotifyType.NOTIFY_TTS_STATUS) {
            if (object == null) {
                object = arg3;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject((String) object);
                    jsonObject.put("ttsId", arg3);
                    object = jsonObject.toString();
                } catch (Exception ignore) {
                    object = arg3;
                }
            }
        }
        Message msg = Message.obtain(mMainHandler, MSG_onNotify, type, arg2, object);
        Bundle bundle = new Bundle();
        // arg3 has no free Message field left, so it travels in the Bundle under KEY_NOTIFY_ARG2.
        bundle.putInt(KEY_NOTIFY_ARG2, arg3);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    @Override
    public void hideUi(boolean hideMainUi) {
        Message msg = Message.obtain(mMainHandler, MSG_hideMainDialog, hideMainUi ? 1 : 0, 0);
        msg.sendToTarget();
    }

    @Override
    public void showUi(boolean showMainUi) {
        Message msg = Message.obtain(mMainHandler, MSG_showMainDialog, showMainUi ? 1 : 0, 0);
        msg.sendToTarget();
    }

    @Override
    public boolean isUiShowing() {
        // Asked directly on the caller's thread, not through the handler.
        if (mIUiManager == null) {
            return false;
        }
        return mIUiManager.isUiShowing();
    }

    @Override
    public void updateGenieText(int sessionId, List<String> text) {
        // The session id rides in arg1, which the handler passes on unchanged.
        Message msg = Message.obtain(mMainHandler, MSG_updateGenieText, sessionId, 0, text);
        msg.sendToTarget();
    }

    @Override
    public void updateGenieTextByPageName(int sessionId, String text) {
        Message msg = Message.obtain(mMainHandler, MSG_updateGenieTextEx, sessionId, 0, text);
        msg.sendToTarget();
    }

    @Override
    public void setFullDuplexDialogRenew(int delayTime) {
        // delayTime rides in arg1. The message is outside the checked range, so the delay is never
        // taken for a session id.
        Message msg = Message.obtain(mMainHandler, MSG_fullDuplexDialogRenew, delayTime, 0);
        msg.sendToTarget();
    }

    @Override
    public void showGestureAnimation(int timeOut, String characters) {
        // The timeout rides in arg1 and the characters in obj. The message is outside the checked
        // range, so it is not filtered by session.
        Message msg = Message.obtain(mMainHandler, MSG_showGestureAnimation, timeOut, 0, characters);
        msg.sendToTarget();
    }

    @Override
    public boolean fullDuplexCurPageInBlackList() {
        // Queried directly on the caller's thread rather than posted.
        return mIUiManager.fullDuplexCurPageInBlackList();
    }
}
