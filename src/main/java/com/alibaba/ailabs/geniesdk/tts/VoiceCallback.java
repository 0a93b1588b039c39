/*
 * Adapts either a remote TTS callback or a local IVoiceListener to the IVoiceListener interface.
 * Each event is relayed to whichever target the constructor supplied.
 */
package com.alibaba.ailabs.geniesdk.tts;

import com.yunos.tv.alitvasr.IAliTVASRTTSCallback;

public class VoiceCallback implements IVoiceListener {
    /**
     * Each constructor sets exactly one of these fields and leaves the other null, so the if/else
     * chains below reach only one target.
     */
    private IAliTVASRTTSCallback mCallback;
    private IVoiceListener mListener;

    public VoiceCallback(IAliTVASRTTSCallback callback) {
        mCallback = callback;
    }

    public VoiceCallback(IVoiceListener listener) {
        mListener = listener;
    }

    @Override
    public void onException(String code) {
        // Any exception thrown by the target, including a failed remote call, is printed and
        // swallowed, so the caller never sees it. If the supplied target was null, the event is
        // dropped.
        try {
            if(mCallback != null) {
                mCallback.onException(code);
            } else if(mListener != null) {
                mListener.onException(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTtsStart(String tts) {
        try {
            if(mCallback != null) {
                mCallback.onTtsStart(tts);
            } else if(mListener != null) {
                mListener.onTtsStart(tts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTtsStop() {
        try {
            if(mCallback != null) {
                mCallback.onTtsStop();
            } else if(mListener != null) {
                mListener.onTtsStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
