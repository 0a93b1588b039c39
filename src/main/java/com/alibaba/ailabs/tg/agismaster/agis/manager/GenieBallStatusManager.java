/*
 * Keeps one lazily created, process-wide instance that holds a status value and a session id and
 * writes log lines to two sinks. Callers reach it through getInstance, and init hands back that
 * same instance. The session id starts at DEFAULT_SESSION_ID and changes only through
 * updateSessionID, while getStatus reports the status field, which starts at 0.
 */
package com.alibaba.ailabs.tg.agismaster.agis.manager;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.tg.agismaster.interfaces.GenieBallStatusListener;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.taobao.tao.log.TLog;

public class GenieBallStatusManager {
	
    private static final String MODULE = "ALGDeviceService.GMA";
    private static final String TAG = MODULE + ".GenieBall.Manager";

    private static final int TTS_TEXT_TIMEOUT = 20001;
    private static final int MSG_UPDATE_CONTEXT = 20002;
    private static final int MSG_RESIDENT_STATUS = 30001;
    private static final int MSG_NONRESIDENT_STATUS = 30002;
    private static final int MSG_WAKEUP_STATUS = 30003;
    private static final int MSG_ASR_STATUS = 30004;
    private static final int MSG_TTS_STATUS = 30005;

    /**
     * Session id reported until updateSessionID is first called.
     */
    private static final int DEFAULT_SESSION_ID = -1;

    private GenieBallStatusListener genieBallStatusListener;
    private int currentViewStatus = 0;
    private FrameLayout currentContainer;
    private int status = 0;
    private int sessionId = DEFAULT_SESSION_ID;
    /**
     * volatile so that a thread which skips the lock in getInstance sees a fully constructed
     * object.
     */
    private static volatile GenieBallStatusManager instance = null;
    private boolean residentStatus = false;

    private String bufferedGenieTxt = "";
    private boolean bufferedVerbatim = false;
    private Handler mainHandler;
    private Context appContext;

    private GenieBallStatusManager() {

    }

    /**
     * Double-checked locking: the outer null test avoids the class lock once the instance exists,
     * and the inner test stops two threads that both passed the outer test from each creating an
     * instance.
     */
    public static GenieBallStatusManager getInstance() {
        if (null == instance) {
            synchronized (GenieBallStatusManager.class) {
                if (null == instance) {
                    instance = new GenieBallStatusManager();
                }
            }
        }
        return instance;
    }

    public GenieBallStatusManager init(@NonNull final Context context) {
        return instance;
    }

    private void initGenieBall(Context context) {

    }

    public void changeVisibleStatus(final int paramStatus) {

    }

    public void attachView(final FrameLayout container) {

    }

    public void detachView(final FrameLayout container) {

    }
  

    public void changeResidentStatus(boolean isResidentEnabled) {

    }

    public void updateGenieText(String text, boolean isVerbatim) {

    }

    public boolean isUiShowing() {
        return false;
    }

    /**
     * Integer division by 5 happens first, so textLen 12 gives (2 + 3) * 1000 + 3000 = 8000 and
     * textLen 0 gives 6000; the result grows by 1000 for every five characters.
     */
    private long computeTtsTime(int textLen) {
        return (textLen / 5 + 3) * 1000 + 3000;
    }

    public void setStatus(int paramStatus) {

    }

    public int getStatus() {
        return status;
    }

    public void updateSessionID(int paramSessionID) {
        this.sessionId = paramSessionID;
    }

    public int currentSessionID() {
        return this.sessionId;
    }

    /**
     * Returns true, after logging an error, while appContext is still null.
     */
    private boolean checkIfNotInitialized() {
        boolean result = (appContext == null);
        if ( result) {
            logE("has not initialized yet");
        }
        return result;
    }

    /**
     * Each message goes both to LogUtils under TAG and to TLog under MODULE and TAG; logE does the
     * same at error level.
     */
    private void logD(String contextText) {
        LogUtils.d(TAG, contextText);
        TLog.logd(MODULE, TAG, contextText);
    }

    private void logE(String contextText) {
        LogUtils.e(TAG, contextText);
        TLog.loge(MODULE, TAG, contextText);
    }

    private String processAsrText(final String asrText) {
        return null;
    }
}
