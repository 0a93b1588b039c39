/*
 * Plays text-to-speech through the shared AiLabsCore engine and tracks at most one
 * callback-bearing request in mVoiceInfo. playVoice ends any earlier tracked request, starts
 * playback and records the new entry. Engine status codes then arrive through onTtsStatus, which
 * publishes a content URI change and routes the event to onTtsStart, onTtsEnd or onTtsError. The
 * end and error paths clear the entry before calling back, so a later event for the same id finds
 * nothing to report. mTtsId is guarded by a class-wide lock, while mVoiceInfo is read and written
 * without one.
 */
package com.alibaba.ailabs.geniesdk.tts;

import android.content.Context;
import android.net.Uri;

import com.alibaba.ailabs.geniesdk.AiLabsCore;

public class VoiceManager implements IVoice {

    private static final String TAG = "VoiceManager";
    /**
     * Engine play status codes. onNotify and onTtsStatus map them to start, stop or error.
     */
    public static final int PLAY_STATUS_PLAYING = 0;
    public static final int PLAY_STATUS_FINISH = 1;

    public static final int PLAY_STATUS_STOP = 8;
    public static final int PLAY_STATUS_PREPARED = 13;
    public static final int PLAY_STATUS_COMPLETE = 12;

    /**
     * Values written into the notification URI's status query parameter.
     */
    private static final int STATUS_START = 1;
    private static final int STATUS_STOP = 2;
    private static final int STATUS_EXCEPTION = 3;

    private VoiceInfo mVoiceInfo = null;

    private int mTtsId;
    /**
     * Id of the last request whose stop or exception was published by onNotify. It is -1 until
     * that first happens.
     */
    private int mPreviousEndTtsId = -1;

    /**
     * Holder idiom: the JVM's class initialization creates the instance lazily and thread-safely
     * on the first getInstance call.
     */
    private static class VoiceManagerHolder {
        private static final VoiceManager sInstance = new VoiceManager();
    }

    public int playTts(String inputTts, boolean isOpenMicro) {

        AiLabsCore.TtsInfo ttsInfo = new AiLabsCore.TtsInfo();
        ttsInfo.isOpenMic = isOpenMicro;
        ttsInfo.text = inputTts;
        return playTts(ttsInfo);

    }

    public int playTts(AiLabsCore.TtsInfo ttsInfo) {
        AiLabsCore aiLabs = AiLabsCore.getInstance();

        if (aiLabs == null) {
            return -1;
        }

        int requestId = aiLabs.playTts(ttsInfo);

        // stopTts takes the same class lock, so assigning and resetting mTtsId cannot interleave.
        synchronized (VoiceManager.class) {
            mTtsId = requestId;
        }
        return requestId;
    }

    public static VoiceManager getInstance() {
        return VoiceManagerHolder.sInstance;
    }

    /**
     * callOnException chooses onException("1") over onTtsStop, and with invokeCbFlag false the
     * request ends with no callback. The entry is cleared before stopTts, so status events raised
     * meanwhile find no tracked request.
     */
    private void onEnd(boolean callOnException, boolean invokeCbFlag) {

        VoiceInfo voiceInfo = mVoiceInfo;
        AiLabsCore labs = AiLabsCore.getInstance();
        if (voiceInfo == null || labs == null) {
            return;
        }

        mVoiceInfo = null;

        stopTts(voiceInfo.getRequestId());

        if (invokeCbFlag) {
            VoiceCallback callback = voiceInfo.getVoiceCallback();

            if (callback != null) {
                if (callOnException) {
                    callback.onException("1");
                } else {
                    callback.onTtsStop();
                }
            }
        }
    }

    private void onNotify(Context context, int requestId, int ttsStatus) {

        // Any code outside the known sets maps to exception. For example, 13 gives 1, 12 gives 2
        // and 5 gives 3.
        int notifyStatus = STATUS_EXCEPTION;
        if (ttsStatus == PLAY_STATUS_PREPARED || ttsStatus == PLAY_STATUS_PLAYING) {
            notifyStatus = STATUS_START;
        } else if (ttsStatus == PLAY_STATUS_COMPLETE || ttsStatus == PLAY_STATUS_STOP
                || ttsStatus == PLAY_STATUS_FINISH) {
            notifyStatus = STATUS_STOP;
        }

        try {
            Uri uri = Uri.parse("content://com.alibaba.ailabs.genie.assistant.wow.provider/GenieApi/"
                    + requestId + "?status=" + notifyStatus);

            new StringBuilder().append("onNotify id= ").append(requestId).append(" ,status = ").append(notifyStatus)
                    .append(", uri = ").append(uri.toString());
            context.getContentResolver().notifyChange(uri, null);

            // Start events leave mPreviousEndTtsId unchanged. Only stop or exception ids whose
            // notifyChange call did not throw are recorded.
            if (notifyStatus == STATUS_EXCEPTION || notifyStatus == STATUS_STOP) {
                mPreviousEndTtsId = requestId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getPreviousEndTtsId() {
        return mPreviousEndTtsId;
    }

    public void onTtsEnd(int requestId) {
        VoiceInfo voiceInfo = mVoiceInfo;

        if (voiceInfo == null) {
            return;
        }
        // Events for any other id are ignored. The entry is cleared before the stop callback
        // runs.
        if (requestId == voiceInfo.getRequestId()) {
            VoiceCallback callback = voiceInfo.getVoiceCallback();
            mVoiceInfo = null;

            if (callback != null) {
                callback.onTtsStop();
            }
        }
    }

    public void onTtsError(int requestId) {
        VoiceInfo voiceInfo = mVoiceInfo;

        if (voiceInfo == null) {
            return;
        }

        if (requestId == voiceInfo.getRequestId()) {
            VoiceCallback callback = voiceInfo.getVoiceCallback();

            mVoiceInfo = null;
            if (callback != null) {
                callback.onException("1");
            }
        }
    }

    public void onTtsStart(int requestId) {
        VoiceInfo voiceInfo = mVoiceInfo;

        if (voiceInfo == null) {
            return;
        }

        // Unlike the end and error paths, the entry stays tracked after start, so a later end or
        // error can still match it.
        if (requestId == voiceInfo.getRequestId()) {
            VoiceCallback callback = voiceInfo.getVoiceCallback();

            if (callback != null) {
                callback.onTtsStart(voiceInfo.getTtsContent());
            }
        }
    }

    public void onTtsStatus(Context context, int requestId, int status) {
        // Only positive ids are published. An id of -1 means the tracked request and is replaced
        // below. For example, -1 with tracked id 7 and status 12 publishes nothing, and
        // onTtsEnd(7) then calls onTtsStop.
        if (requestId > 0) {
            onNotify(context, requestId, status);
        }
        VoiceInfo voiceInfo = mVoiceInfo;

        if (voiceInfo == null) {
            return;
        }

        if (requestId == -1) {
            requestId = voiceInfo.getRequestId();
        }

        // PLAYING falls through every branch and is ignored here, so only PREPARED fires
        // onTtsStart. Any unknown code is treated as an error.
        if (status == PLAY_STATUS_PREPARED) {
            onTtsStart(requestId);
        } else if (status == PLAY_STATUS_COMPLETE || status == PLAY_STATUS_STOP
                || status == PLAY_STATUS_FINISH) {
            onTtsEnd(requestId);
        } else if (status != PLAY_STATUS_PLAYING) {
            onTtsError(requestId);
        }
    }

    @Override
    public int playVoice(String tts, VoiceCallback callback) {
        // Any tracked request is ended with onException before the new one starts, so a superseded
        // caller learns its speech was cut.
        onEnd(true, true);
        AiLabsCore labs = AiLabsCore.getInstance();

        if (labs == null) {
            return -1;
        }

        // Playback starts before the entry is stored below, so a status event arriving in between
        // finds no tracked request and is dropped.
        int requestId = playTts(tts, false);
        if (requestId == -1) {
            return -1;
        }

        VoiceInfo voiceInfo = new VoiceInfo(tts, callback);
        voiceInfo.setRequestId(requestId);

        mVoiceInfo = voiceInfo;

        return requestId;
    }

    public void stopTts(int id) {
        AiLabsCore aiLabsCore = AiLabsCore.getInstance();
        if (aiLabsCore == null) {
            return;
        }
        aiLabsCore.stopTts(id);
        synchronized (VoiceManager.class) {
            // A negative id, or the last started id, resets mTtsId to -1. Stopping an older id
            // leaves mTtsId unchanged.
            if (id < 0 || id == mTtsId) {
                mTtsId = -1;
            }
        }
    }

    @Override
    public void stopVoice(int requestId) {
        // The argument is ignored: whatever request is tracked is stopped, and no callback is
        // fired.
        onEnd(false, false);
    }
}
