/*
 * Dispatches cross-process requests for the table named by TABLE_NAME and hands each one to the
 * shared AguiCtx, AiLabsCore and VoiceManager singletons, holding no state of its own. insert
 * takes ContentValues whose "method" integer picks a one-way action such as showing the UI,
 * setting text, stopping TTS, updating corpus data, running skills or sending cloud events. query
 * takes a JSON selection whose "method" picks a request, and returns the answer under "data", plus
 * a "ret" flag, in the extras Bundle of a CacheCursor. JSON errors inside a case are caught and
 * printed, so a malformed request does nothing in insert and leaves "data" unset in query. The
 * jump request in query first passes through onAppJump, which replaces the jump's destination with
 * a package name.
 */
package com.alibaba.ailabs.geniesdk.database;

import android.content.ContentValues;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.nlp.ICorpusTrainManager;
import com.alibaba.ailabs.geniesdk.tts.VoiceManager;
import com.alibaba.ailabs.geniesdk.ui.IBaseView;
import com.alibaba.ailabs.geniesdk.util.SdkUtil;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenieTable {
    public static final String TABLE_NAME = "GenieApi";

    /**
     * Alarm type codes read from the "type" field of an alarm sync request; alarmSatausSync turns
     * each into a cloud event name and label.
     */
    public final static int ALARM_SATRT_STATUS = 1004;
    public final static int ALARM_FINISH_STATUS = 1005;
    public final static int ALARM_FOREGROUND_STATUS = 1006;
    public final static int ALARM_BACKGROUND_STATUS = 1007;
    public final static int ALARM_DATA_SYNC = 1008;

    /**
     * Keys shared by the incoming ContentValues, the JSON selections and the reply Bundle, so
     * callers must use the same strings.
     */
    private final static String METHOD = "method";
    private final static String DATA = "data";
    private final static String RET = "ret";
    private final static String TYPE = "type";
    public static final String IS_SHOW = "isShow";
    private final static String STATUS = "status";
    private final static String PARAM = "param";
    private static final String SECRET_KEY = "secretKey";
    private static final String IS_OPEN_MIC = "isOpenMic";
    private static final String TTS = "tts";
    private static final String SESSION_ID = "sessionId";

    private static final String PAYLOAD = "payload";
    private static final String SOURCE = "source";
    private static final String DESTINATION = "destination";
    private static final String WAKEUP_TYPE = "wakeupType";
    private static final String PKG = "pkg";

    private static final String ORAL_APP_KEY = "oralAppKey";
    private static final String IGNORE_MUTE = "ignoreMute";
    private static final String FEEDBACK = "feedback";

    /**
     * Codes that select a switch case: showUi, setGenieText, stopTTS and most other one-way
     * actions are handled in insert, while playTTS, playTTSEx, isShown and the getters are handled
     * in query; a code that matches no case in the called method does nothing.
     */
    private static final int METHOD_showUi = 1;
    private static final int METHOD_isShown = 2;
    private static final int METHOD_setGenieText = 3;
    private static final int METHOD_playTTS = 4;
    private static final int METHOD_stopTTS = 5;
    private static final int METHOD_updatePageWakeupWordType = 6;
    private static final int METHOD_ALARM_STATUS_SYNC = 7;
    private static final int METHOD_getServerSessionId = 8;
    private static final int METHOD_setGenieTextEx = 9;
    private static final int METHOD_updateCorpusData = 10;
    private static final int METHOD_exitSession = 11;
    private static final int METHOD_isONLINE = 12;
    private static final int METHOD_getWakeupType = 13;
    private static final int METHOD_getMediaPolicy = 14;
    private static final int METHOD_skillAttempt = 15;
    private static final int METHOD_callStatus = 16;
    private static final int METHOD_skillAttemptByButton = 18;
    private static final int METHOD_cancelMultiDialog = 19;
    private static final int METHOD_userHistoryReport = 20;
    private static final int METHOD_wakeupLcMoudle = 21;
    private static final int METHOD_getOrangeConfig = 22;
    private static final int METHOD_informJump = 23;
    private static final int METHOD_STANBY = 26;
    private static final int METHOD_playTTSEx = 30;


    /**
     * Every alarm code keeps the "AliGenie.Alarm" event, and only ALARM_DATA_SYNC switches to the
     * data event. Only the finish status sends with immediately=true; for example, 1005 sends
     * label "AlarmFinished" at once. An unknown code keeps the default event with a null label,
     * and param is always passed as the payload.
     */
    private void alarmSatausSync(int alarmType, String param) {
        String event = "AliGenie.Alarm";
        String label = null;
        boolean immediately = false;
        switch (alarmType) {
            case ALARM_SATRT_STATUS:
                event = "AliGenie.Alarm";
                label = "AlarmStarted";
                break;
            case ALARM_FINISH_STATUS:
                event = "AliGenie.Alarm";
                label = "AlarmFinished";
                immediately = true;
                break;
            case ALARM_FOREGROUND_STATUS:
                event = "AliGenie.Alarm";
                label = "AlarmEnteredForeground";
                break;
            case ALARM_BACKGROUND_STATUS:
                event = "AliGenie.Alarm";
                label = "AlarmEnteredBackground";
                break;
            case ALARM_DATA_SYNC:
                event = "AliGenie.Data";
                label = "DataRequest";
                break;
        }

        AiLabsCore.getInstance().sendEventToCloud(event, label, param, immediately);
    }

    /**
     * The "method" key must be present, because getAsInteger returns null for a missing key and
     * unboxing that into an int throws. When AguiCtx has no instance, the request is dropped
     * before any case runs.
     */
    public void insert(ContentValues values) {
        int method = values.getAsInteger(METHOD);
        AguiCtx aguiCtx = AguiCtx.getInstance();
        if (aguiCtx == null) {
            return;
        }
        IBaseView uiManager = aguiCtx.getNativeUiManager();

        switch (method) {
            case METHOD_showUi:
                boolean isShow = values.getAsBoolean(IS_SHOW);
                if (isShow) {
                    uiManager.showUi(true);
                } else {
                    uiManager.hideUi(true);
                }
                // Binder.getCallingPid names the calling app only while this runs inside an IPC
                // call; here it is used only for the log.
                LogUtils.e(TAG, "method = " + method + ", isShow = " + isShow + " ;appName = " + SdkUtil.getAppNameByPid(AguiCtx.getInstance().getContext(), Binder.getCallingPid()));
                break;
            case METHOD_setGenieText:
                try {
                    // PARAM holds JSON such as {"type":1,"data":["a","b"]}. Each array item is
                    // cast to String, so a non-string item throws, the catch below handles it, and
                    // the UI is not updated. An empty array also skips the update.
                    JSONObject jsonObject = new JSONObject(values.getAsString(PARAM));
                    ArrayList<String> textList = new ArrayList<>();
                    int type = jsonObject.getInt(TYPE);
                    JSONArray jsonArray = jsonObject.getJSONArray(DATA);
                    for (int i = 0, len = jsonArray.length(); i < len; i++) {
                        textList.add((String) jsonArray.get(i));
                    }
                    if (!textList.isEmpty()) {
                        uiManager.updateGenieText(type, textList);
                    }
                    LogUtils.e(TAG, "method = " + method + ", type = " + type + ", textList = " + textList.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case METHOD_stopTTS:
                // SESSION_ID is required here; a missing key throws when unboxed into int.
                int sessionId = values.getAsInteger(SESSION_ID);

                LogUtils.e(TAG, "stop tts sessionId = " + sessionId);
                LogUtils.e(TAG, "stop tts appName = " + SdkUtil.getAppNameByPid(AguiCtx.getInstance().getContext(), Binder.getCallingPid()));
                VoiceManager.getInstance().stopTts(sessionId);
                break;
            case METHOD_updatePageWakeupWordType:
                // The wakeup type and package are only logged; updatePageWakeupWord always
                // receives the fixed values 0 and null.
                String pageName = values.getAsString(WAKEUP_TYPE);
                String pkg = values.getAsString(PKG);
                AiLabsCore core = AiLabsCore.getInstance();
                if (core != null) {
                    core.updatePageWakeupWord(0, null);
                }
                LogUtils.e(TAG, "pageName = " + pageName + ", pkg = " + pkg);
                break;
            case METHOD_ALARM_STATUS_SYNC:
                try {
                    // PARAM holds JSON such as {"type":1004,"data":"..."}. The type picks the
                    // alarm label and data becomes the event payload.
                    JSONObject jsonObject = new JSONObject(values.getAsString(PARAM));
                    alarmSatausSync(jsonObject.getInt(TYPE), jsonObject.getString(DATA));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case METHOD_setGenieTextEx:
                try {
                    // Unlike setGenieText, "data" here is one string and is passed whole to
                    // updateGenieTextByPageName.
                    JSONObject jsonObject = new JSONObject(values.getAsString(PARAM));
                    int type = jsonObject.getInt(TYPE);
                    String textList = jsonObject.getString(DATA);
                    uiManager.updateGenieTextByPageName(type, textList);
                    LogUtils.e(TAG, "method = " + method + ", type = " + type + ", textList = " + textList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case METHOD_updateCorpusData:
                // The corpus update is dropped without error when no corpus manager is set.
                String data = values.getAsString(DATA);
                ICorpusTrainManager corpusManager = AguiCtx.getInstance().getCorpusManager();
                if (corpusManager != null) {
                    corpusManager.updateCorpus(data);
                }
                break;
            case METHOD_exitSession:
                // The data is only logged; exitSession is always called with -1.
                String dataInfo = values.getAsString(DATA);
                AiLabsCore mWowInterface = AiLabsCore.getInstance();
                if (mWowInterface != null)
                    mWowInterface.exitSession(-1);
                LogUtils.e(TAG, "exitSession = " + dataInfo);
                break;
            case METHOD_skillAttempt:
                String asrContent = values.getAsString(DATA);

                // Null or empty content is not sent, but it is still logged below.
                if (!TextUtils.isEmpty(asrContent))
                    AiLabsCore.getInstance().skillAttempt(asrContent);
                LogUtils.e(TAG, "asrContent = " + asrContent);
                break;
            case METHOD_callStatus:
                // DATA must hold an integer here, which is passed as the status argument of the
                // call-status notification.
                int status = values.getAsInteger(DATA);
                uiManager.onNotify(IBaseView.NotifyType.NOTIFY_CALL_STATUS, null, status, 0);
                break;
            case METHOD_skillAttemptByButton:
                // TYPE and STATUS must both be present, since unboxing a missing value throws;
                // PARAM and DATA may be null.
                int type = values.getAsInteger(TYPE);
                String processId = values.getAsString(PARAM);
                String targetContent = values.getAsString(DATA);
                boolean operation = values.getAsBoolean(STATUS);
                AiLabsCore mWowInterface1 = AiLabsCore.getInstance();
                if (mWowInterface1 != null)
                    mWowInterface1.skillAttemptByButton(type, processId, targetContent, operation);
                break;

            case METHOD_cancelMultiDialog:
                AiLabsCore mWowInterface2 = AiLabsCore.getInstance();
                if (mWowInterface2 != null)
                    mWowInterface2.cancelMultiDialog();

                break;
            case METHOD_userHistoryReport:
                AiLabsCore mWowInterface3 = AiLabsCore.getInstance();
                if (mWowInterface3 != null) {
                    // The payload is sent at once as a "UserHistoryReport" data event; nothing is
                    // sent if the core is missing or the payload is empty.
                    String payload = values.getAsString(DATA);
                    if (!TextUtils.isEmpty(payload)) {
                        LogUtils.e(TAG, "user history report = " + payload);
                        mWowInterface3.sendEventToCloud("AliGenie.Data", "UserHistoryReport", payload, true);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * The selection is JSON such as {"method":4,"data":{...}}. Each case writes its result under
     * DATA, and the finally block always attaches the Bundle with RET. Only isShown sets res to
     * true, so every other method reports ret=false even when it returns data. A selection that
     * cannot be parsed yields a cursor whose extras hold only ret=false.
     */
    public CacheCursor query(String selection) {
        CacheCursor result = new CacheCursor();
        Bundle bundle = new Bundle();
        boolean res = false;
        try {
            JSONObject object = new JSONObject(selection);
            int method = object.getInt(METHOD);
            // optJSONObject returns null when "data" is missing or is not an object, and cases
            // that read fields from it then throw inside their own try. getMediaPolicy and
            // getOrangeConfig instead read "data" from the top-level object as an int or a string.
            JSONObject jsonObject = object.optJSONObject(DATA);


            switch (method) {
                // Like playTTS, but oralAppKey is also required. sessionId, tts, isOpenMic,
                // secretKey, oralAppKey and wakeupType are read with get* and throw when missing;
                // pkg, ignoreMute and feedback fall back to "", false and false. The code returned
                // by playTts goes under DATA.
                case METHOD_playTTSEx:
                    try {
                        AiLabsCore.TtsInfo ttsInfo = new AiLabsCore.TtsInfo();
                        ttsInfo.sessionId = jsonObject.getInt(SESSION_ID);
                        ttsInfo.text = jsonObject.getString(TTS);
                        ttsInfo.isOpenMic = jsonObject.getBoolean(IS_OPEN_MIC);
                        ttsInfo.secretKey = jsonObject.getString(SECRET_KEY);
                        ttsInfo.oralAppKey = jsonObject.getString(ORAL_APP_KEY);
                        ttsInfo.wakeupType = jsonObject.getInt(WAKEUP_TYPE);
                        ttsInfo.pkg = jsonObject.optString(PKG);
                        ttsInfo.ignoreMute = jsonObject.optBoolean(IGNORE_MUTE, false);
                        ttsInfo.needFeedback = jsonObject.optBoolean(FEEDBACK, false);
                        int ttsPlayCode = VoiceManager.getInstance().playTts(ttsInfo);
                        bundle.putInt(DATA, ttsPlayCode);

                        LogUtils.e(TAG, "play curSessionId = " + ttsPlayCode + ", ttsInfo= " + ttsInfo.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Same as playTTSEx except that oralAppKey is not read. If a required key is
                // missing, DATA is left unset.
                case METHOD_playTTS:
                    try {
                        AiLabsCore.TtsInfo ttsInfo = new AiLabsCore.TtsInfo();
                        ttsInfo.sessionId = jsonObject.getInt(SESSION_ID);
                        ttsInfo.text = jsonObject.getString(TTS);
                        ttsInfo.isOpenMic = jsonObject.getBoolean(IS_OPEN_MIC);
                        ttsInfo.secretKey = jsonObject.getString(SECRET_KEY);
                        ttsInfo.wakeupType = jsonObject.getInt(WAKEUP_TYPE);
                        ttsInfo.pkg = jsonObject.optString(PKG);
                        ttsInfo.ignoreMute = jsonObject.optBoolean(IGNORE_MUTE, false);
                        ttsInfo.needFeedback = jsonObject.optBoolean(FEEDBACK, false);
                        int sessionId = VoiceManager.getInstance().playTts(ttsInfo);
                        bundle.putInt(DATA, sessionId);

                        LogUtils.e(TAG, "play curSessionId = " + sessionId + ", ttsInfo= " + ttsInfo.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case METHOD_isShown:
                    // res is set before the UI lookup, so RET is true even if that lookup throws
                    // into the outer catch.
                    res = true;
                    bundle.putBoolean(DATA, AguiCtx.getInstance().getNativeUiManager().isUiShowing());
                    break;

                case METHOD_getServerSessionId:
                    try {
                        String sessionId = AiLabsCore.getInstance().getServerSessionId();
                        LogUtils.e(TAG, "server sessionId =" + sessionId);
                        bundle.putString(DATA, sessionId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case METHOD_STANBY:
                    try {
                        AguiCtx aguiCtx = AguiCtx.getInstance();
                        if (aguiCtx != null && aguiCtx.getRomInterface() != null) {
                            aguiCtx.getRomInterface().setStandby();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case METHOD_isONLINE:
                    try {
                        boolean isOnline = AiLabsCore.getInstance().isOnLine();
                        boolean isLogined = AiLabsCore.getInstance().isMemberType() || AiLabsCore.getInstance().isGuestType();
                        // A device signed in as neither member nor guest is always reported
                        // online; for example, isOnLine()=false with no login still returns true.
                        isOnline = isLogined ? isOnline : true;

                        LogUtils.d(TAG, "server isOnLine =" + isOnline);
                        bundle.putBoolean(DATA, isOnline);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case METHOD_getWakeupType:
                    try {
                        int wakeupType = AiLabsCore.getInstance().getWakeupType();
                        bundle.putInt(DATA, wakeupType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case METHOD_getMediaPolicy:
                    try {
                        // Here "data" is a top-level int, as in {"method":14,"data":1}. The policy
                        // is derived from that media type and the core's current media policy.
                        int mediaType = object.getInt(DATA);
                        AiLabsCore core = AiLabsCore.getInstance();
                        int policy = core.getMediaUiPolicy(mediaType, core.getMediaPolicy());
                        bundle.putInt(DATA, policy);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case METHOD_informJump:
                    try {
                        // Missing source, destination or payload become empty strings. onAppJump
                        // runs before informJump and overwrites info.destination, so the core
                        // receives the package name, not the original destination. The boolean
                        // "type" only decides whether a click trace is sent.
                        AiLabsCore.JumpInfo info = new AiLabsCore.JumpInfo();
                        info.source = jsonObject.optString(SOURCE);
                        info.destination = jsonObject.optString(DESTINATION);
                        info.payload = jsonObject.optString(PAYLOAD);

                        boolean type = jsonObject.optBoolean(TYPE, false);
                        onAppJump(info, type);
                        int code = AiLabsCore.getInstance().informJump(info);
                        bundle.putInt(DATA, code);
                        LogUtils.d(TAG, "informJump info = " + info.toString() + ", result= " + code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case METHOD_getOrangeConfig:
                    try {
                        AiLabsCore core = AiLabsCore.getInstance();
                        if (core != null) {
                            // A missing "data" key gives optString's empty string as the config
                            // key.
                            String value = core.getOrangeConfig(object.optString(DATA));
                            bundle.putString(DATA, value);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Running in finally attaches the extras on every path, including a selection that
            // cannot be parsed.
            bundle.putBoolean(RET, res);
            result.setExtras(bundle);
        }
        return result;
    }


    /**
     * destination is expected to be JSON such as {"pkg":"p","uri":"u","spm-cnt":"s"}. Its pkg and
     * spm-cnt go into the trace map, and a non-empty uri is passed with the map to
     * SdkUtil.parseJumpUri, whose return value replaces pkg. If destination is not JSON, the raw
     * string is stored under "URI" and pkg stays "". In every case destination is overwritten with
     * pkg, and the "click_from" trace is sent only when isApp is true and a trace interface
     * exists.
     */
    private void onAppJump(AiLabsCore.JumpInfo jumpInfo, boolean isApp) {
        Map<String, String> code = new HashMap<String, String>();
        if (!TextUtils.isEmpty(jumpInfo.source)) {
            code.put("from", jumpInfo.source);
        }
        String pkg = "";
        try {
            JSONObject jsonObject = new JSONObject(jumpInfo.destination);
            pkg = jsonObject.optString(PKG);
            code.put(PKG, pkg);

            String uri = jsonObject.optString("uri");
            if (!TextUtils.isEmpty(uri)) {
                pkg = SdkUtil.parseJumpUri(uri, code);
            }
            code.put("spm-cnt", jsonObject.optString("spm-cnt"));
        } catch (Exception e) {
            if (!TextUtils.isEmpty(jumpInfo.destination)) {
                code.put("URI", jumpInfo.destination);
            }
            e.printStackTrace();
        }
        jumpInfo.destination = pkg;
        if (isApp) {
            AguiCtx context = AguiCtx.getInstance();
            if (context != null && context.getTraceInterface() != null) {
                context.getTraceInterface().send("click_from", null, code);
            }
        }
    }

    public static final String TAG = "_AGUI_ GenieTable";
}
