/*
 * Wraps a TransportImpl created for one role and forwards link setup, teardown, handshake, frame
 * sending and listener registration to it. It adds a volatile pause flag that drops outgoing audio
 * and video frames while set, without affecting the link. The Role enum maps each role to the
 * integer code the native layer receives. Callers construct it, register a listener, call
 * setupLink and, for client roles, handShakeServer; destroyLink ends the link.
 */
package com.alibaba.genie.viewcast.transport;

import com.alibaba.genie.viewcast.UserExtendInfo;
import com.alibaba.wow.baseutil.utils.LogUtils;

public class Transport {
    private static final String TAG = "PublisherTransport";
    private TransportImpl mTransportImpl;
    private Role mTransportRole;
    /**
     * Volatile so a pause set on one thread is seen by sending threads at their next frame.
     */
    private volatile boolean mSendingPaused = false; // 发送控制标志

    public boolean setupLink() {
        return mTransportImpl.setupLink();
    }

    /**
     * Records the role here and in TransportImpl, which also replaces its stored port and, unless
     * the IP is null or empty, its peer IP.
     */
    public boolean setupLink(Role roleCode, String peerIp, int port) {
        mTransportRole = roleCode;
        return mTransportImpl.setupLink(Role.roleToInt(roleCode), peerIp, port);
    }

    /**
     * arg goes to native code as the configuration and peerIp as the extra parameter; the role, IP
     * and port used are the ones already stored.
     */
    public boolean setupLink(String arg, String peerIp) {
        return mTransportImpl.setupLink(arg, peerIp);
    }


    public Transport(Role roleCode, String peerIp, int port) {
        LogUtils.d(TAG, "Transport with role: " + roleCode.toString());
        final int intRoleCode = Role.roleToInt(roleCode);
        mTransportImpl = new TransportImpl(intRoleCode, peerIp, port);
        mTransportRole = roleCode;
    }

    public boolean destroyLink() {
        return mTransportImpl.destroyLink();
    }

    /**
     * Fills the caller's builder through native code; returns false for a null builder or when the
     * native call throws.
     */
    public boolean getLiveStatisticsJson(StringBuilder statisticsJson) {
        if (statisticsJson == null) {
            return false;
        }
        boolean result = false;
        try {
            result = mTransportImpl.nativeGetLiveStatisticsJson(statisticsJson);
        } catch (Exception e) {
            LogUtils.e(TAG, "getLiveStatisticsJson error: " + e.getMessage());
        }
        return result;
    }


    public boolean handShakeServer() {
        return mTransportImpl.handShakeServer();
    }

    /**
     * 获取发送暂停状态
     * @return true 如果发送已暂停，false 如果正在发送
     */
    public boolean isSendingPaused() {
        return mSendingPaused;
    }

    /**
     * 暂停发送（包括音频和视频）
     */
    public void pauseSending() {
        mSendingPaused = true;
        LogUtils.d(TAG, "Transport sending paused");
    }

    /**
     * 请求关键帧（I帧）
     * 通过native层通知远程端请求I帧
     */
    public void requestKeyFrame() {
        // Asks the remote side for a key frame by reporting a decode error to the native layer.
        if (mTransportImpl != null) {
            LogUtils.i(TAG, "Requesting I-frame from remote");
            mTransportImpl.nativeNotifyDecodeError();
        }
    }

    /**
     * 取消暂停发送（包括音频和视频）
     */
    public void resumeSending() {
        mSendingPaused = false;
        LogUtils.d(TAG, "Transport sending resumed");
    }

    public void sendAudioFrame(byte[] audioFrame,
                               int frameSize,
                               long timestamp,
                               boolean sync) {
        // 如果发送已暂停，丢弃该帧
        if (mSendingPaused) {
            // Frames are dropped, not queued, so after resumeSending the stream continues from
            // whichever frame is sent next.
            LogUtils.d("Sending is paused, discard audio frame");
            return;
        }
        mTransportImpl.sendAudioFrame(audioFrame, frameSize, timestamp, sync);
    }

    public void sendVideoFrame(byte[] videoFrame,
                               int frameSize,
                               long timestamp,
                               boolean idrFrame,
                               UserExtendInfo extendInfo,
                               String codec) {
        // 如果发送已暂停，丢弃该帧
        if (mSendingPaused) {
            LogUtils.d("Sending is paused, discard video frame");
            return;
        }
        mTransportImpl.sendVideoFrame(videoFrame, frameSize, timestamp, idrFrame, extendInfo, codec);
    }

    /**
     * Same pause handling as sendVideoFrame, but it goes to the separate native sendVideoFrame0
     * entry point.
     */
    public void sendVideoFrame0(byte[] videoFrame,
                                int frameSize,
                                long timestamp,
                                boolean idrFrame,
                                UserExtendInfo extendInfo,
                                String codec)  {
        // 如果发送已暂停，丢弃该帧
        if (mSendingPaused) {
            LogUtils.d("Sending is paused, discard video frame0");
            return;
        }
        mTransportImpl.sendVideoFrame0(videoFrame, frameSize, timestamp, idrFrame, extendInfo, codec);
    }

    /**
     * TransportImpl returns false unless the role is UDP_SERVER.
     */
    public boolean setLinkAbility(String abilityInfo) {
        return mTransportImpl.setLinkAbility(abilityInfo);
    }

    public void setTransportListener(TransportListener listener) {
        mTransportImpl.setTransportListener(listener);
    }

    // 角色类型
    public enum Role {
        UDP_SERVER(0),
        UDP_CLIENT(1),
        SPI_MASTER(2),
        SPI_SLAVE(3),
        LOOP_BACK(4);

        private final int code;

        Role(int code) {
            this.code = code;
        }
        public int getCode() {
            return code;
        }

        /**
         * Linear search over the five roles; an unknown code throws IllegalArgumentException.
         */
        public static Role fromCode(int code) {
            for (Role r : Role.values()) {
                if (r.code == code) {
                    return r;
                }
            }
            throw new IllegalArgumentException("Invalid role code: " + code);
        }
        /**
         * A null role throws NullPointerException, so the constructor does too.
         */
        public static int roleToInt(Role role) {
            return role.getCode();
        }
    }

}
