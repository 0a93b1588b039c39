/*
 * Process-wide singleton that runs one LiveTalk session at a time. startLiveTalk registers a
 * command observer and a connection-state listener with GMAClient and creates a configured
 * RTCPeerConnection. stopLiveTalk closes that connection and removes both listeners. State goes to
 * STARTING on start, to STARTED when a "started" STATE event passes through notifyEvent, to
 * DISCONNECTED when GMAClient reports a disconnect, and to STOPPED on stop. Start, stop and
 * notifyEvent are synchronized on the instance.
 */
package com.alibaba.ailabs.gma.rtp;

import com.alibaba.ailabs.iot.aisbase.utils.ut.TraceLog;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.ConnectState;
import com.alibaba.wow.commonservice.gma.GMAClient;
import com.alibaba.wow.commonservice.gma.GMACommandDataReceiverListener;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMAStateListener;
import com.alibaba.wow.commonservice.gma.GmaRTCConfiguration;
import com.alibaba.wow.commonservice.gma.GmaRTPCallback;
import com.alibaba.wow.commonservice.gma.GmaRTPEventType;

public class GmaRTPService {
    private static final String TAG = "GMA." + GmaRTPService.class.getSimpleName() + " LiveTalk";

    public enum State {
        IDLE,
        STARTING,
        STARTED,
        DISCONNECTED,
        STOPPED,
    }

    /**
     * Holder delays creating the instance until the first getInstance call, and class
     * initialisation makes that creation happen once.
     */
    private static class Holder {
        private static final GmaRTPService INSTANCE = new GmaRTPService();
    }

    public static GmaRTPService getInstance() {
        return Holder.INSTANCE;
    }

    private State state = State.IDLE;
    private RTCPeerConnection peerConnection;

    private String channelId;
    private String traceId;
    private GmaRTPCallback callback;

    private GMACommandDataReceiverListener commandListener;
    private GMAStateListener stateListener;

    private GmaRTPService() {
    }

    private static void onGmaCommand(GMAMessageData messageData) {
        LogUtils.i(TAG, "gmaCommandListener namespace:" + messageData.nameSpace + ", commandId:" + (int) messageData.commandId);
        // Only logs; JSON command bodies are decoded with the platform default charset.
        if (messageData.getCommandDataType() == GMAMessageData.GMACommandDataType.JSON && messageData.commandData != null) {
            LogUtils.i(TAG, "gmaCommandListener jsonString:" + new String(messageData.commandData));
        }
    }

    private void onGmaState(String channelId,String traceId,ConnectState connectState) {
        LogUtils.i(TAG, "gmaStateListener state:" + connectState.toString());
        // Only DISCONNECTED changes anything: it records a trace, marks the state and sends a
        // STATE event with code -1 to the session callback. The peer connection is left open, so
        // startLiveTalk returns -1 until stopLiveTalk clears it.
        if (connectState == ConnectState.DISCONNECTED) {
            TraceLog.getInstance().sendRtpEventTrace(channelId, traceId, "disconnected", state.toString());
            state = State.DISCONNECTED;
            notifyEvent(GmaRTPEventType.STATE, -1, "gma connection disconnected");
        }
    }

    public synchronized void notifyEvent(GmaRTPEventType eventType, int code, String eventData) {
        LogUtils.i(TAG, "notifyGMARTPevent eventType:" + eventType.getEventType() + ", eventData:" + eventData);
        // Only STATE events reach the callback, and what is sent is the service's own state name,
        // not eventData. With no callback set, nothing is forwarded and the "started" transition
        // is not applied either.
        if (callback != null) {
            if (eventType == GmaRTPEventType.STATE) {
                if (eventData.equals("started")) {
                    state = State.STARTED;
                }
                callback.onEvent(GmaRTPEventType.STATE, code, state.toString());
            }
        }
    }

    public synchronized int startLiveTalk(String channelId, String traceId, GmaRTCConfiguration config, GmaRTPCallback callback) {
        LogUtils.i(TAG, "startLiveTalk channelId:" + channelId + ", traceId:" + traceId);

        TraceLog.getInstance().sendRtpEventTrace(channelId, traceId, "start", state.toString());

        if (state == State.STARTING || state == State.STARTED) {
            // 如果重复调用start，直接返回
            if (this.channelId != null && this.channelId.equals(channelId) && this.traceId != null && this.traceId.equals(traceId)) {
                return 0;
            } else {
                // 上一个连接没有关闭
                TraceLog.getInstance().sendRtpEventTrace(channelId, traceId, "error", "last connection not closed");
                // 则直接关闭上一个连接，然后重新开始连接
                if (peerConnection != null) {
                    peerConnection.close();
                    peerConnection = null;
                }
                if (commandListener != null) {
                    GMAClient.getInstance().removeGMACommandDataReceiverObserver(GMAMessageData.GMAPDUNameSpace.LIVE_TALK_NAMESPACE, commandListener);
                    commandListener = null;
                }
                if (stateListener != null) {
                    GMAClient.getInstance().removeGMAStateListener(stateListener);
                    stateListener = null;
                }
            }
        }

        if (peerConnection == null) {
            state = State.STARTING;

            LogUtils.i(TAG, "startLiveTalk config:" + config.toString());
            this.channelId = channelId;
            this.traceId = traceId;
            this.callback = callback;

            commandListener = messageData -> {
                onGmaCommand(messageData);
            };
            GMAClient.getInstance().addGMACommandDataReceiverObserver(GMAMessageData.GMAPDUNameSpace.LIVE_TALK_NAMESPACE, commandListener);
            peerConnection = new RTCPeerConnection(channelId, traceId, callback);
            peerConnection.setConfiguration(config);

            stateListener = state-> {
                // Inside this lambda, state is the ConnectState argument, not the service's state
                // field; channelId and traceId are this call's values.
                onGmaState(channelId, traceId, state);
            };
            GMAClient.getInstance().addGMAStateListener(stateListener);
            return 0;
        } else {
            return -1;
        }
    }

    public synchronized int stopLiveTalk(String channelId, String traceId) {
        LogUtils.i(TAG, "stopLiveTalk");

        TraceLog.getInstance().sendRtpEventTrace(channelId, traceId, "stop", state.toString());
        // The state becomes STOPPED before the null check, so a stop with no active connection
        // returns -1 but still leaves the state STOPPED.
        state = State.STOPPED;
        if (peerConnection == null) {
            return -1;
        }
        // A mismatch with the peer connection's local and remote ids is only logged and traced;
        // the current session is still closed.
        if ((peerConnection.getLocalId() != null && !peerConnection.getLocalId().equals(channelId)) || (peerConnection.getRemoteId() != null && !peerConnection.getRemoteId().equals(traceId))) {
            LogUtils.i(TAG, "stopLiveTalk channelId or traceId not match, channelId:" + channelId + ", traceId:" + traceId + ", currentChannelId:" + this.channelId + ", currentTraceId:" + this.traceId);
            TraceLog.getInstance().sendRtpEventTrace(channelId, traceId, "error", "channelId or traceId not match");
        }

        peerConnection.close();
        peerConnection = null;

        this.channelId = null;
        this.traceId = null;
        if(callback!=null){
            // The callback receives the final STOPPED state with code 0 before it is dropped.
            callback.onEvent(GmaRTPEventType.STATE, 0, state.toString());
            this.callback = null;
        }

        GMAClient.getInstance().removeGMACommandDataReceiverObserver(GMAMessageData.GMAPDUNameSpace.LIVE_TALK_NAMESPACE, commandListener);
        commandListener = null;

        GMAClient.getInstance().removeGMAStateListener(stateListener);
        stateListener = null;

        return 0;
    }

}
