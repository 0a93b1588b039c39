/*
 * Pre-screens NLP results for a voice session before normal handling. preOnNLPResult runs a
 * command step, then a direct URL jump, then an app jump, then an error check, and each later step
 * runs only while the return code is still 0, so the first step that claims the result sets the
 * code. The command step maps a few command domains and names to local actions: an alarm page,
 * media-control events on EventBus, speaker status and mode setting. A shared property map goes
 * with every app launch, and a main-thread Handler holds a delayed shutdown message that a
 * "cancelTimingShutdown" command removes.
 */
package com.alibaba.ailabs.tg.agismaster.agis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.ailabs.geniesdk.client.AbstractClientCallBack;
import com.alibaba.ailabs.geniesdk.client.ClientReturn;
import com.alibaba.ailabs.geniesdk.nlp.IPreOnNLPResult;
import com.alibaba.ailabs.geniesdk.protocol.AppDetailInfo;
import com.alibaba.ailabs.geniesdk.protocol.ProtocolData;
import com.alibaba.ailabs.geniesdk.protocol.ProtocolExtra;
import com.alibaba.ailabs.geniesdk.status.StatusManager;
import com.alibaba.ailabs.geniesdk.status.SystemStatusUtis;
import com.alibaba.ailabs.tg.agismaster.R;
import com.alibaba.ailabs.tg.agismaster.agis.utils.AppUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PreResultScreenMode extends AbstractClientCallBack implements IPreOnNLPResult {
    private static final String TAG = "PreResultScreenMode";
    private Context mContext;
    /**
     * Feedback type codes, passed to setFeedBackType by the steps that claim a result.
     */
    public static final int FEEDBACK_UNKNOWN = 8;
    public static final int FEEDBACK_OPR_SUCCESS = 2;
    public static final int FEEDBACK_OPR_ERROR = 3;
    public static final int FEEDBACK_SEARCH_RESULT = 0;
    public static final int FEEDBACK_APP_JUMP = 11;
    public static final int FEEDBACK_OPR_NORESPONSE = 4;
    public static final int FEEDBACK_CHAT = 5;
    public static final int FEEDBACK_WEATHER = 6;
    public static final int FEEDBACK_SEARCH_NORESULT = 1;
    public static final int FEEDBACK_NO_SUPPORT = 7;
    public static final int FEEDBACK_NO_HEAR = 9;
    public static final int FEEDBACK_OTHER = 10;
    private int mFeedBackType;
    private String mSearchId;
    private String mDomain;
    /**
     * Extra key/value pairs handed to every AppUtils.openAppBySessionID call; only non-empty keys
     * and values are stored.
     */
    private Map<String, String> mProperties = new HashMap<String, String>();
    public static final int FLAG_TIMING_SHUTDOWN = 0;
    public static final int FLAG_CANCEL_TIMING_SHUTDOWN = 1;
    /**
     * Bound to the main looper, so the shutdown runs on the UI thread; only messages whose what is
     * FLAG_TIMING_SHUTDOWN act, and they send the "shutdown" virtual key.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FLAG_TIMING_SHUTDOWN) {
                LogUtils.d(TAG, "TimingShutdown task Execute");
                RomSystemSetting.sendVirtualKey(mContext, "shutdown");
            }
        }
    };

    public PreResultScreenMode(Context context) {
        this.mContext = context;
    }

    /**
     * Stores the type only while the current value is negative; otherwise the call leaves the
     * recorded type unchanged.
     */
    public void setFeedBackType(int feedbackType) {
        if (mFeedBackType < 0)
            mFeedBackType = feedbackType;
    }

    public void addProperty(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
            mProperties.put(key, value);
    }

    /**
     * Returns the live map itself, so changes a caller makes affect later launches.
     */
    public Map<String, String> getProperties() {
        return mProperties;
    }

    @Override
    public int preOnNLPResult(int sessionId, ProtocolData data, String commandDomain, String command, JSONObject commandParams) {
        // The cancel check runs before the null-data check, so a pending shutdown is dropped even
        // when data is null.
        if("cancelTimingShutdown".equalsIgnoreCase(command)){
            LogUtils.d(TAG, "shutdown by user, cancel timing shutdown");
            cancelTimingShutdown();
        }

        if (data == null) {
            LogUtils.e(TAG, "data == null");
            return 0;
        }

        mDomain = data.getDomain();
        // onCommand also sets data's has-command flag whenever commandDomain is non-empty.
        int returnCode = onCommand(sessionId, data, commandDomain, command, commandParams);

        ProtocolExtra extra = (ProtocolExtra) data.getExtraData();

        // Each step runs only while returnCode is still 0; for example SetMode returns 1 from
        // onCommand, so neither jump runs and 1 is returned.
        if (returnCode == 0 && onDirectJump(extra)) {
            setFeedBackType(PreResultScreenMode.FEEDBACK_APP_JUMP);
            LogUtils.d(TAG, "onDirectJump: has processed");
            returnCode = 4;
        }

        if (returnCode == 0 && onAppsJump(data, sessionId)) {
            setFeedBackType(PreResultScreenMode.FEEDBACK_APP_JUMP);
            LogUtils.d(TAG, "onAppsJump: has processed");
            returnCode = 4;
        }

        if (returnCode == 0 && onErrorCheck(extra, data)) {
            LogUtils.d(TAG, "onErrorCheck: has processed");
            returnCode = 1;
        }


        return returnCode;
    }


    /**
     * Tries each URL in order and stops at the first non-empty one that opens without throwing; a
     * URL whose launch throws is printed and the next one is tried.
     */
    private boolean onDirectJump(ProtocolExtra extra) {
        List<String> list = extra.toUrls;
        if (list != null) {
            for (String uri : list) {
                if (!TextUtils.isEmpty(uri)) {
                    try {
                        RomAliAppLauncher.openURI(mContext, uri,
                                false);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    private boolean onErrorCheck(ProtocolExtra extra,
                                 ProtocolData data) {
        return false;

    }

    /**
     * Normalizes the command name before dispatch: an empty command takes the domain's value, and
     * one leading slash is removed, so domain "AliGenie.Alarm" with command "/Set" dispatches
     * "Set". With an empty domain nothing is normalized, dispatch is skipped and 0 is returned.
     */
    private int onCommand(int handle, ProtocolData data, String commandDomain, String command, JSONObject commandParams) {
        String commandname = command;

        try {
            if (!TextUtils.isEmpty(commandDomain)) {
                if (TextUtils.isEmpty(commandname)) {
                    commandname = commandDomain;
                } else {
                    if (commandname.startsWith("/")) {
                        commandname = commandname.substring(1);
                    }
                }

                data.setHasCommand(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int returnCode = 0;

        Log.w(TAG, "onCommand: returnCode = " + returnCode + ",commandDomain = " + commandDomain + ",command = " + commandname);
        if (!TextUtils.isEmpty(commandDomain) && !TextUtils.isEmpty(commandname)) {
            try {

                returnCode = onInnerCommand(handle, data, commandDomain, commandname, commandParams);
                // Any non-zero code from the inner handler marks the feedback as a successful
                // operation.
                if (returnCode != 0) {
                    setFeedBackType(FEEDBACK_OPR_SUCCESS);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return returnCode;
    }

    @SuppressLint("NewApi")
    private int onInnerCommand(int handle, ProtocolData data, String commandDomain, String command, JSONObject commandParams) {
        LogUtils.d(TAG, "onInnerCommand . commandDomain = " + commandDomain + ", command = " + command + ", commandParams = " + commandParams);

        // The alarm and video-control blocks do not return, so the command still falls through to
        // the name checks below.
        if ("AliGenie.Alarm".equals(commandDomain)) {
            //如果是直接设闹钟
            AppDetailInfo ai = new AppDetailInfo();
            ai.url = "genie://com.alibaba.ailabs.basedomain";
            ai.jumpType = 1;
            // pageType joins domain and command with a dot, e.g. "AliGenie.Alarm.Set"; session id
            // 0 is passed.
            ai.pageType = commandDomain + "." + command;
            ai.renderData = commandParams.toString();

            AppUtils.openAppBySessionID(mContext, getProperties(), ai, 0, data.isOpenFarMic());
        }
        if ("AliGenie.Video.Control".equals(commandDomain)) {
            String strTag = "";
            // Names match case-insensitively: "next" posts PLAY_NEXT_ONE, "previous" posts
            // PLAY_PREVIOUS_ONE, and any other name posts nothing.
            if("Next".equalsIgnoreCase(command)){
                strTag = "PLAY_NEXT_ONE";
            }else if("Previous".equalsIgnoreCase(command)){
                strTag = "PLAY_PREVIOUS_ONE";
            }

            if(!TextUtils.isEmpty(strTag)){
                EventBus.f().p("EVENT_BUS_TAG_AGIS_MEDIA_CONTROL", strTag);
            }
        }

        // The checks are ordered, with command names tested before the AliGenie.Upgrade domain, so
        // an Upgrade-domain command named Mute or Volume is caught earlier and ends with 0 instead
        // of 1.
        if ("BluetoothPairing".equalsIgnoreCase(command)
                || "DisConnectBluetooth".equalsIgnoreCase(command)) {

            return 0;

        } else if ("AdjustUpVolume".equalsIgnoreCase(command)) {


            return 0;
        } else if ("AdjustDownVolume".equalsIgnoreCase(command)) {

            return 0;
        } else if ("Mute".equalsIgnoreCase(command)) {
            // Re-reads the current speaker status from the system and pushes it as a
            // speaker-status change.
            AguiCtx.getInstance().getStatusManager()
                    .statusChange(StatusManager.NOTIFY_SPEAKER_STATUS, SystemStatusUtis.getSpeakerStatus(mContext), true);

            return 0;

        } else if ("CancelMute".equalsIgnoreCase(command)) {
            AguiCtx.getInstance().getStatusManager()
                    .statusChange(StatusManager.NOTIFY_SPEAKER_STATUS, SystemStatusUtis.getSpeakerStatus(mContext), true);

        } else if ("Volume".equalsIgnoreCase(command)) {

        } else if ("AliGenie.Upgrade".equalsIgnoreCase(commandDomain)) {

            return 1;
        } else if ("SetMode".equalsIgnoreCase(command)) {
            // Only SetMode and the Upgrade domain return 1; every other path returns 0, which
            // leaves the result to the jump steps.
            RomSystemSetting.setMode(mContext, commandParams);
            return 1;
        } else if ("Exit".equalsIgnoreCase(command)) {
            return 0;
        }

        return 0;

    }

    /**
     * Opens the first AppDetailInfo that AppUtils reports as launched, passing the session id and
     * the data's far-mic flag.
     */
    private boolean onAppsJump(ProtocolData data, int takenID) {
        ProtocolExtra extra = (ProtocolExtra) data.getExtraData();
        final List<AppDetailInfo> list = extra.appDetailInfo;

        LogUtils.d(TAG, "sessionID = " + takenID);

        if (list != null) {
            for (AppDetailInfo ai : list) {
                if( AppUtils.openAppBySessionID(mContext, getProperties(), ai, takenID, data.isOpenFarMic()))
                    return true;
            }
            // When a non-null list, including an empty one, yields no launch and no text is set,
            // the data gets the not-understood text with far mic and TTS turned off.
            if (data.getWrittenText() == null) {

                data.setWrittenText(
                        mContext.getString(R.string.system_not_understand));

                data.setOpenFarMic(false);
                data.setNeedTts(false);
            }
        }
        return false;
    }


    private Runnable mTimingShutdownTask = new Runnable(){
        @Override
        public void run() {
            LogUtils.d(TAG, "TimingShutdown task Execute");
            RomSystemSetting.sendVirtualKey(mContext, "shutdown");
        }
    };
    public static final String CANCEL_TIMING_SHUTDOWN = "cancelTimingShutdown";
    /**
     * Removing the pending message first keeps at most one shutdown scheduled; the delay is given
     * in seconds, so 30 becomes 30000 ms.
     */
    private void setTimingShutdown(long second) {
        LogUtils.d(TAG, "setTimingShutdown second:" + second + " pid:" + android.os.Process.myPid());
        mMainHandler.removeMessages(FLAG_TIMING_SHUTDOWN);
        mMainHandler.sendEmptyMessageDelayed(FLAG_TIMING_SHUTDOWN, second * 1000);
    }
    public boolean cancelTimingShutdown() {
        LogUtils.d(TAG, "cancelTimingShutdown second:" + " pid:" + android.os.Process.myPid());
        // Reports whether a shutdown was pending before the removal.
        boolean isRemove = mMainHandler.hasMessages(FLAG_TIMING_SHUTDOWN);
        mMainHandler.removeMessages(FLAG_TIMING_SHUTDOWN);
        return isRemove;
    }

    @Override
    public ClientReturn onNlpResult(String st, String st1, String ot) {
        LogUtils.d(TAG, "onNlpResult " + "commandDomain=" + st + "    commandName=" + st1 + "   commandParams=" + ot);

        // Always answers with isHandled false.
        ClientReturn mClientReturn = new ClientReturn();
        mClientReturn.isHandled = false;

        return mClientReturn;
    }
}
