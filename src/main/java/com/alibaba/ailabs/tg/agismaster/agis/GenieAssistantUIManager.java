/*
 * Singleton that receives the voice SDK's view callbacks, drives the floating genie ball through
 * GenieBallStatusManager and mirrors speech, TTS and notification events to GMAAgent as JSON
 * commands. A recording runs through onRecordStart, repeated onStreaming calls, and
 * onRecognizeResult or onRecordStop. A main-thread Handler acts as the timeout: those steps cancel
 * and re-arm a delayed message, and when it fires the ball resets to status 0 and the stored
 * session is exited. The ball manager is created lazily in many callbacks because the constructor
 * may skip it in DAMOXIN_UI mode. Routed commands go to CommandBridge, and some pretreated ones
 * run here.
 */
package com.alibaba.ailabs.tg.agismaster.agis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.config.AppConfig;
import com.alibaba.ailabs.geniesdk.nlp.IPreOnNLPResult;
import com.alibaba.ailabs.geniesdk.protocol.ProtocolData;
import com.alibaba.ailabs.geniesdk.protocol.ProtocolExtra;
import com.alibaba.ailabs.geniesdk.status.StatusManager;
import com.alibaba.ailabs.geniesdk.ui.IBaseView;
import com.alibaba.ailabs.tg.agismaster.agis.command.CommandBridge;
import com.alibaba.ailabs.tg.agismaster.agis.gma.GMAAgent;
import com.alibaba.ailabs.tg.agismaster.agis.manager.GenieBallStatusManager;
import com.alibaba.ailabs.tg.agismaster.agis.ui.GenieStatus;
import com.alibaba.ailabs.tg.agismaster.agis.utils.CommUtil;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.baseutil.utils.ToastUtils;
import com.taobao.tao.log.TLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GenieAssistantUIManager implements IBaseView {

    private static final String TAG = "ALGDeviceService.GMA.Agis";
    private static final String MODULE = "ALGDeviceService.GMA";

    private Context mContext;
    private static volatile GenieAssistantUIManager sInstance;

    /**
     * Message codes for mHandler; outside DAMOXIN_UI both end in the same reset of the ball and
     * exit of the stored session.
     */
    private static final int MESSAGE_SESSION_END = 10008;
    //录音超时
    private static final int MESSAGE_SESSION_VAD_TIMEOUT = 10009;
    /**
     * Delay re-armed on every onStreaming call, so the timeout restarts at 15 000 ms after each
     * partial result.
     */
    private static final int DELAY_MESSAGE_SESSION_END = 15 * 1000;  // 15s
    /**
     * Initial timeout armed in onRecordStart: 10 000 ms with no streaming update posts
     * MESSAGE_SESSION_VAD_TIMEOUT.
     */
    private int VAD_TIME_OUT = 10 * 1000;

    /**
     * Last session id from onRecordStart; -1 means no recording has started yet, and no shown code
     * sets it back to -1, so later timeouts exit the most recent id.
     */
    private int mSessionId = -1;

    /**
     * May stay null after construction in DAMOXIN_UI mode; callers check it and call initGenieView
     * first.
     */
    private GenieBallStatusManager mGenieBallStatusManager;

    /**
     * Bound to the main looper, so timeout handling and ball updates run on the UI thread
     * whichever thread posts the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            logI("handleMessage. msg.what = " + msg.what);
            switch (msg.what) {
                case MESSAGE_SESSION_END:
                    EventBus.f().p("EVENT_BUS_TAG_AGIS_onSessionEnd", "");
                    break;
                case MESSAGE_SESSION_VAD_TIMEOUT:
                    EventBus.f().p("EVENT_BUS_TAG_CLOSE_MIC", "");
                    break;
            }
            // In DAMOXIN_UI mode only the event bus post above happens; the ball and the session
            // are left alone.
            if (!Consts.DAMOXIN_UI) {
                if (null == mGenieBallStatusManager) {
                    initGenieView();
                }

                if (null != mGenieBallStatusManager) {
                    mGenieBallStatusManager.setStatus(0);
                }

                logI("handleMessage. MESSAGE_SESSION_END. setBarBgVisibility GONE.");

                // the session is left on either message
                if (mSessionId != -1) {
                    AiLabsCore.getInstance().exitSession(mSessionId);
                    logI("handleMessage. MESSAGE_SESSION_VAD_TIMEOUT. exitSession:" + mSessionId);
                }
            }

        }
    };

    /**
     * Double-checked locking on the volatile field creates one instance; only the first caller's
     * context is used, turned into the application context so no Activity is held. A null context
     * on that first call throws.
     */
    public static GenieAssistantUIManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GenieAssistantUIManager.class) {
                if (sInstance == null) {
                    sInstance = new GenieAssistantUIManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private GenieAssistantUIManager(Context context) {
        mContext = context;
        if (!Consts.DAMOXIN_UI) {
            initGenieView();
        } else {
            if (null != context) {
                String pid = CommUtil.getCacheValue(context, "gma_device_pid");
                LogUtils.d(TAG, "GenieAssistantUIManager, get gma_device_pid, pid:" + pid);
                // Outside DAMOXIN_UI the ball is always created; inside it, only when a cached
                // gma_device_pid exists and is not "6276". For example, an empty cache leaves
                // mGenieBallStatusManager null until a callback creates it lazily.
                if (!TextUtils.isEmpty(pid) && !"6276".equals(pid)) {
                    initGenieView();
                    LogUtils.d(TAG, "GenieAssistantUIManager, show genie ball, pid:" + pid);
                }
            }
        }
    }

    /**
     * Fetches the shared GenieBallStatusManager initialised with the application context and sets
     * status 0, so a newly created ball starts at that status.
     */
    private void initGenieView() {
        logI("createFloatView.");
        mGenieBallStatusManager = GenieBallStatusManager.getInstance().init(mContext);
        mGenieBallStatusManager.setStatus(0);
    }

    /**
     * Only logs; showing the ball happens in onRecordStart through forceShowGenieAssistantBar.
     */
    @Override
    public void showUi(boolean b) {
        logI("showUi. HQN. isThird = " + b + " ;listenMode = " + CommUtil.isListenMode());
    }

    @Override
    public void hideUi(boolean b) {
        logI("hideUi. isThird = " + b + " ;listenMode = " + CommUtil.isListenMode());

        // Resets the ball to status 0 and clears its session id with -1; in DAMOXIN_UI mode the
        // call does nothing beyond logging.
        if (!Consts.DAMOXIN_UI) {
            if (null == mGenieBallStatusManager) {
                initGenieView();
            }

            if (null != mGenieBallStatusManager) {
                mGenieBallStatusManager.setStatus(0);
                mGenieBallStatusManager.updateSessionID(-1);
            }
        }
    }

    @Override
    public boolean isUiShowing() {
        // DAMOXIN_UI mode always reports the UI as showing; otherwise a missing manager counts as
        // hidden.
        if (Consts.DAMOXIN_UI) {
            return true;
        }

        return mGenieBallStatusManager != null && mGenieBallStatusManager.isUiShowing();
    }

    /**
     * Changes visibility only when the ball is not already showing, so repeated calls do not set
     * VISIBLE again.
     */
    private void forceShowGenieAssistantBar() {
        logI("forceShowGenieAssistantBar.");
        if (null == mGenieBallStatusManager) {
            initGenieView();
        }

        if (null != mGenieBallStatusManager) {
            if (!mGenieBallStatusManager.isUiShowing()) {
                mGenieBallStatusManager.changeVisibleStatus(View.VISIBLE);
                logI("forceShowGenieAssistantBar. setVisibility VISIBLE.");
            }
        }
    }

    @Override
    public void onVolume(int sessionId, int volume) {
        logI("onVolume. sessionId = " + sessionId + " ;volume = " + volume);
    }

    @Override
    public void onStreaming(int sessionId, String streamText, boolean isDataEnd, boolean skipUpdateAsr) {
        logI("onStreaming. sessionId = " + sessionId + " ;streamText = " + streamText + " ;isFinish = " + isDataEnd);

        com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
        // Payload like {"sessionId":7,"asr":"ni hao","isFinish":false}, sent before any ball
        // handling, so it goes out even when the session is exited below.
        obj.put("sessionId", sessionId);
        obj.put("asr", streamText);
        obj.put("isFinish", isDataEnd);

        GMAAgent.getInstance().sendGMACommand(
                (byte) 0x02, (byte) 0x0D, (byte) 0x05, obj.toJSONString());

        if (null == mGenieBallStatusManager) {
            initGenieView();
        }

        if (null != mGenieBallStatusManager) {
            // Status 10 makes the streaming session exit at once; returning here also skips
            // re-arming the timeout.
            if (mGenieBallStatusManager.getStatus() == 10) {
                AiLabsCore.getInstance().exitSession(sessionId);
                return;
            }

            // Partial chunks move the ball to status 3 once; the check avoids setting it again on
            // every chunk, and the final chunk leaves the status as it is.
            if (!isDataEnd && mGenieBallStatusManager.getStatus() != 3) {
                mGenieBallStatusManager.setStatus(3);
            }

            if (!TextUtils.isEmpty(streamText)) {
                // All spaces are removed before display, e.g. "ni hao" is shown as "nihao".
                String outTxt = streamText.replaceAll(" ", "");
                mGenieBallStatusManager.updateGenieText(outTxt, false);
            }
        }

        // Removing first keeps a single pending timeout, and each chunk pushes the deadline 15 s
        // past the latest text.
        mHandler.removeMessages(MESSAGE_SESSION_VAD_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(MESSAGE_SESSION_VAD_TIMEOUT, DELAY_MESSAGE_SESSION_END);
    }

    /**
     * The final result cancels the timeout. A non-empty spoken text moves the ball to status 4 and
     * shows the written text, while an empty one, or a manager still missing, ends in hideUi.
     */
    @Override
    public void onRecognizeResult(int sessionId, ProtocolData protocolData) {
        logI("onRecognizeResult. sessionId = " + sessionId + " data = " + protocolData.toString());

        mHandler.removeMessages(MESSAGE_SESSION_VAD_TIMEOUT);
        if (null == mGenieBallStatusManager) {
            initGenieView();
        }
        if (null != mGenieBallStatusManager && !StringUtils.isEmpty(protocolData.getSpokenText())) {
            mGenieBallStatusManager.setStatus(4);
            mGenieBallStatusManager.updateGenieText(protocolData.getWrittenText(), true);
        } else {
            logE("empty spoken txt");
            hideUi(false);
        }
    }

    @Override
    public void updateGenieText(int sessionId, List<String> list) {

    }

    /**
     * Returns a code to the SDK: 0 by default, 3 when a device command below ran here, or
     * DeviceAction's value for volume and phone-call commands. E.g. "GoToDesktop" outside
     * DAMOXIN_UI sends the home key and returns 3, while in DAMOXIN_UI mode it skips that block
     * and goes on to the media, volume and phone checks.
     */
    @Override
    public int onPretreatedResult(int sessionId, ProtocolData protocolData, String commandDomain, String command, JSONObject commandParams, String question) {
        logE("onPretreatedResult command " + command + "\n" +
                "[method: onPretreatedResult ] sessionId = [" + sessionId + "], commandDomain = [" + commandDomain + "], command = [" + command + "], commandParams = [" + commandParams + "], question = [" + question + "]");

        int retCode = 0;
        if (!Consts.DAMOXIN_UI) {
            // A media-control match returns 0 at once, before the device commands are compared;
            // the resolved name is only logged.
            String command2media = DeviceAction.resolveMediaControl(commandDomain, command);
            if (!StringUtils.isEmpty(command2media)) {
                logI("onNlpResult send event:" + command2media);
                return retCode;
            }

            // Names are compared case-insensitively, so "back" and "BACK" both send the return
            // key.
            if ("Back".equalsIgnoreCase(command)) {
                RomSystemSetting.sendVirtualKey(mContext, "return");
                retCode = 3;
            } else if ("CancelSleep".equalsIgnoreCase(command)) {
                RomSystemSetting.sendVirtualKey(mContext, "cancelsleep");
                retCode = 3;
            } else if ("GoToDesktop".equalsIgnoreCase(command)) {
                RomSystemSetting.sendVirtualKey(mContext, "home");
                retCode = 3;
            } else if ("SetBrightness".equalsIgnoreCase(command)) {
                if (null != commandParams) {
                    try {
                        // A missing or non-numeric "value" gives -1, which leaves the brightness
                        // unchanged while retCode still becomes 3.
                        int light = commandParams.optInt("value", -1);
                        if (light != -1) {
                            RomSystemSetting.saveScreenBrightness(light, mContext);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                retCode = 3;
            } else if ("UnlitScreen".equalsIgnoreCase(command)) {
                RomSystemSetting.sendVirtualKey(mContext, "screen_off");
                retCode = 3;
            } else if ("Reboot".equalsIgnoreCase(command)) {
                RomSystemSetting.rebootDevice(mContext);
                retCode = 3;
            } else if ("Standby".equalsIgnoreCase(command)) {
                if (null != commandParams) {
                    try {
                        // Standby acts only when "standby" is true, and unlike the other commands
                        // it leaves retCode at 0.
                        if (commandParams.optBoolean("standby", false)) {
                            RomSystemSetting.sendVirtualKey(mContext, "shutdown");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Repeats the media check for DAMOXIN_UI mode, where the block above is skipped; outside
        // that mode a match has already returned.
        String command2media = DeviceAction.resolveMediaControl(commandDomain, command);
        if (!StringUtils.isEmpty(command2media)) {
            logI("onNlpResult send event:" + command2media);
            return retCode;
        }

        // Volume and phone-call commands return DeviceAction's code directly, which replaces any
        // retCode set above.
        if (DeviceAction.isVolumeCommand(command)) {
            return DeviceAction.processVolumeCommand(mContext, command, commandParams);
        }

        if (DeviceAction.isNativePhoneCall(command)) {
            return DeviceAction.processNativePhoneCall(mContext, commandParams);
        }

        return retCode;
    }

    /**
     * Every routed command goes to CommandBridge with the trace id from protocolData, and 0 is
     * returned whatever CommandBridge does.
     */
    @Override
    public int onRouterDispatch(int sessionId, ProtocolData protocolData, String commandDomain, String command, String payLoad, String ext) throws JSONException {
        new StringBuilder().append("onRouterDispatch commandDomain = ").append(commandDomain).append(" command = ").append(command)
                .append(" payLoad = ").append(payLoad);

        CommandBridge.getInstance().onCommand(sessionId, commandDomain, command, payLoad, protocolData.getTraceId());

        return 0;
    }

    /**
     * Every notification is first mirrored to GMAAgent as JSON with type, arg1, arg2 and, when
     * present, data. TTS text and TTS status notifications also get their own command before the
     * general one. Exceptions there are caught, so the type-specific handling below still runs.
     */
    @Override
    @SuppressLint({"NewApi", "WrongConstant"})
    public void onNotify(int type, Object data, int arg, int arg2) {
        new StringBuilder().append(" type = ").append(type).append(" data = ").append(data).append(" arg1 = ").append(arg);

        try {
            JSONObject obj = new JSONObject();
            obj.put("type", type);
            obj.put("arg1", arg);
            obj.put("arg2", arg2);

            // Non-string data such as ProtocolData is not serialized; only the type and the args
            // are sent.
            if (data instanceof String) {
                obj.put("data", data);
            }

            if (type == NotifyType.NOTIFY_TTS_PLAY_TXT) {
                GMAAgent.getInstance().sendGMACommand(
                        (byte) 0x02, (byte) 0x0D, (byte) 0x0B, obj.toString());
            } else if (type == NotifyType.NOTIFY_TTS_STATUS) {
                GMAAgent.getInstance().sendGMACommand(
                        (byte) 0x02, (byte) 0x0D, (byte) 0x0C, obj.toString());
            }
            GMAAgent.getInstance().sendGMACommand(
                    (byte) 0x02, (byte) 0x0E, (byte) 0x01, obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (type) {
            case NotifyType.NOTIFY_BINDER_USER:
                logI("onNotify.NOTIFY_BINDER_USER type = " + type + ";data = " + data + ";arg1 = " + arg);
                if (arg == 0) {
                    CommUtil.bindApp();
                }
                break;
            case NotifyType.NOTIFY_TTS_STATUS:
                logI("onNotify tts status. type = " + type + ";data = " + data + ";arg1 = " + arg + ";arg2 = " + arg2);
                if (Consts.DAMOXIN_UI) {
                    // In DAMOXIN_UI mode arg 13 or 0 counts as TTS start, and 12, 8 or 11 as TTS
                    // end. The end case also queues MESSAGE_SESSION_END, whose handler only posts
                    // the session-end event in this mode. The return skips the ball logic below.
                    if (arg == 13 || arg == 0) {
                        EventBus.f().p("EVENT_BUS_TAG_AGIS_onStartPlayTTS", "");
                    } else if (arg == 12 || arg == 8 || arg == 11) {
                        mHandler.sendEmptyMessage(MESSAGE_SESSION_END);
                        EventBus.f().p("EVENT_BUS_TAG_AGIS_onStopPlayTTS", "");
                    }
                    return;
                }

                // Outside DAMOXIN_UI, arg 0 does nothing, and any arg other than 13, 12, 8, 11 and
                // 0 resets the ball to status 0 after 2 s.
                if (arg == 13) {
                    EventBus.f().p("EVENT_BUS_TAG_AGIS_onStartPlayTTS", "");
                } else if (arg == 12 || arg == 8 || arg == 11) {
                    // Queued with no delay, so the handler soon resets the ball and exits
                    // mSessionId.
                    mHandler.sendEmptyMessage(MESSAGE_SESSION_END);
                    EventBus.f().p("EVENT_BUS_TAG_AGIS_onStopPlayTTS", "");
                } else {
                    if (arg != 0) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mGenieBallStatusManager != null) {
                                    logI("try to packUpBall");
                                    mGenieBallStatusManager.setStatus(0);
                                } else {
                                    LogUtils.i(TAG, "mGenieAssistantBar is null");
                                }
                            }
                        }, 2 * 1000);
                    }
                }
                break;
            case NotifyType.NOTIFY_PUSH_MESSAGE:
                logI("onNotify. type = " + type + ";data = " + data + ";arg1 = " + arg);
                // arg is passed on as the session id of the pushed command.
                onNotifyPushMessage(arg, data);
                break;
            case NotifyType.NOTIFY_TYPE_ONLINE_STATUS:
                logI("onNotify. type = " + type + ";data = " + data + ";arg1 = " + arg);
                logI("onNotify. online, arg1 =" + arg);
                onNotifyAGISStatus(arg, data);
                break;
            case NotifyType.NOTIFY_GMA_ATTACH_CHANGED:
                // Broadcasts the attach state with data's string form as uuid; data is expected to
                // be non-null, since toString() is called on it.
                Intent intent = new Intent("com.alibaba.genie.wow.gma_attach_change");
                intent.putExtra("state", arg);
                intent.putExtra("uuid", data.toString());
                mContext.sendBroadcast(intent);
                break;
        }
    }

    @Override
    public void updateGenieTextByPageName(int sessionId, String text) {

    }

    /**
     * Ignores anything that is not ProtocolData. Type 2000 shows its non-empty written text as a
     * toast. Any other type is replayed through the screen-mode pre-NLP handler with its command
     * info, or with nulls when the extra carries none, and volume commands are then also applied
     * locally.
     */
    private void onNotifyPushMessage(int sessionId, Object data) {
        if (!(data instanceof ProtocolData)) {
            return;
        }

        ProtocolData oldProtocolData = (ProtocolData) data;
        if (oldProtocolData.getType() == 2000) {
            String toast = oldProtocolData.getWrittenText();
            if (!TextUtils.isEmpty(toast)) {
                ToastUtils.showToast(toast);
            }

        } else {
            IPreOnNLPResult preOnNLPResult = AguiCtx.getInstance().getPreOnResultScreenMode();

            String commandDomain = null;
            String command = null;
            JSONObject commandParams = null;

            ProtocolExtra protocolExtra = (ProtocolExtra) oldProtocolData.getExtraData();
            if (null != protocolExtra && null != protocolExtra.commandInfo) {
                commandDomain = protocolExtra.commandInfo.commandDomain;
                command = protocolExtra.commandInfo.command;
                commandParams = protocolExtra.commandInfo.commandParams;
            }

            preOnNLPResult.preOnNLPResult(sessionId, oldProtocolData, commandDomain, command, commandParams);
            if (DeviceAction.isVolumeCommand(command)) {
                DeviceAction.processVolumeCommand(mContext, command, commandParams);
            }
        }
    }

    /**
     * Status 1 posts a reconnect event and reports the app's package info to the StatusManager
     * again. Every status, 1 included, is then broadcast, with uuid added only when data is a
     * String.
     */
    private void onNotifyAGISStatus(int onlineStatus, Object data){
        if( onlineStatus == 1 ){
            EventBus.f().p("EVENT_BUS_TAG_AGIS_RECONNECT", "");
            AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_SOFTWAREINFO_STATUS, AppConfig.getPackageInfo(), true);
        }
        Intent intent = new Intent("com.alibaba.genie.wow.gateway.status.change");
        intent.putExtra("onlineStatus", onlineStatus);
        if (data instanceof String) {
            intent.putExtra("uuid", (String) data);
        }
        mContext.sendBroadcast(intent);
    }

    /**
     * Binds the ball to the new session, shows it, picks its status and arms the recording
     * timeout, in that order.
     */
    @Override
    public void onRecordStart(int sessionId) {
        logI("onRecordStart. sessionId = " + sessionId);

        if (null == mGenieBallStatusManager) {
            initGenieView();
        }
        if (null != mGenieBallStatusManager) {
            mGenieBallStatusManager.updateSessionID(sessionId);
        }

        // Both pending messages are cancelled so an earlier session's end or timeout cannot close
        // the session that starts now.
        mHandler.removeMessages(MESSAGE_SESSION_END);
        mHandler.removeMessages(MESSAGE_SESSION_VAD_TIMEOUT);

        forceShowGenieAssistantBar();
        if (null != mGenieBallStatusManager) {
            // When GenieStatus.isASRorTTS is true for the current status the ball goes to 3,
            // otherwise to 1.
            if (GenieStatus.isASRorTTS(mGenieBallStatusManager.getStatus())) {
                mGenieBallStatusManager.setStatus(3);
            } else {
                mGenieBallStatusManager.setStatus(1);
            }
        }

        mSessionId = sessionId;  //更新sessionid
        // Arms the 10 s timeout; if no onStreaming call re-arms it first, the handler closes the
        // mic and exits this session.
        mHandler.sendEmptyMessageDelayed(MESSAGE_SESSION_VAD_TIMEOUT, VAD_TIME_OUT);
        EventBus.f().p("EVENT_BUS_TAG_AGIS_onRecordStart", sessionId);

    }

    @Override
    public void setFullDuplexDialogRenew(int sessionId) {

    }

    @Override
    public boolean fullDuplexCurPageInBlackList() {
        return false;
    }

    @Override
    public void showGestureAnimation(int sesionid, String animeFileName) {
    }

    /**
     * Posts the close-mic event with the session id and cancels the timeout; a queued
     * MESSAGE_SESSION_END is left pending.
     */
    @Override
    public void onRecordStop(int sessionId) {
        logI("onRecordStop. sessionId = " + sessionId);
        EventBus.f().p("EVENT_BUS_TAG_CLOSE_MIC", sessionId);
        mHandler.removeMessages(MESSAGE_SESSION_VAD_TIMEOUT);
    }

    /**
     * Both helpers send each message to LogUtils and to TLog under the same MODULE and TAG.
     */
    private void logI(String log) {
        LogUtils.i(TAG, log);
        TLog.logi(MODULE, TAG, log);
    }

    private void logE(String log) {
        LogUtils.e(TAG, log);
        TLog.loge(MODULE, TAG, log);
    }

}
