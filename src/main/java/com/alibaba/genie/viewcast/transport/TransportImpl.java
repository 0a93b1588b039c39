/*
 * Java side of the native transport library, which is loaded when the class is initialised. It
 * keeps the role code, peer IP and port so the no-argument setupLink can reuse them, and it
 * validates IP and port before native setup for the UDP client role. Server, SPI master and
 * loopback roles set up the link with a fixed capability JSON, and other roles use the plain
 * native setup. Sending, teardown and listener registration go straight to native methods, while
 * the handshake and link ability are gated by role.
 */
package com.alibaba.genie.viewcast.transport;

import com.alibaba.genie.viewcast.UserExtendInfo;
import com.alibaba.genie.viewcast.util.NativeLogs;
import com.alibaba.genie.viewcast.util.NetworkUtil;
import com.alibaba.wow.baseutil.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TransportImpl {
    /**
     * Compared against Transport.Role codes to choose the setup path and to gate the handshake and
     * link ability.
     */
    private int mRoleCode;
    private String mPeerIp;
    private int mPort;
    private static final String TAG = "TransportImpl";
    /**
     * Kept as a Java field as well as passed to native code, so the listener stays reachable while
     * this object is.
     */
    private TransportListener mTransportListener;

    private native boolean nativeSetupLink(int roleCode, String peerIp, int port);
    private native boolean nativeSetupLinkMoreInfo(int roleCode, String peerIp, int port, String arg, String extra);
    private native boolean nativeDestroyLink();
    private native void nativeHandShakeServer();
    private native void nativeSendVideoFrame(byte[] videoFrame, int frameSize, long timestamp, boolean idrFrame, UserExtendInfo extendInfo, String codec);
    private native void nativeSendVideoFrame0(byte[] videoFrame, int frameSize, long timestamp, boolean idrFrame, UserExtendInfo extendInfo, String codec);
    private native void nativeSendAudioFrame(byte[] audioFrame, int frameSize, long timestamp, boolean sync);
    private native void nativeSetTransportListener(TransportListener listener);
    private native boolean nativeSetLinkAbility(String abilityInfo);
    public native boolean nativeGetLiveStatisticsJson(StringBuilder result);
    public native int nativeInitLiveStreamLog(String className, String methodName);
    public native void nativeNotifyDecodeError();
    public native void nativeNotifyDecodeSuccess();

    public TransportImpl(int roleCode, String peerIp, int port) {
        mRoleCode = roleCode;
        mPeerIp = peerIp;
        mPort = port;
        // Points native logging at NativeLogs using its slash-separated class name, the form JNI
        // class lookups use, together with the name of the method to call back.
        nativeInitLiveStreamLog(NativeLogs.class.getName().replace('.','/'), "viewCastLogFromNative");
    }

    public boolean setupLink() {
        // Reuses the values stored by the constructor or by the last setupLink call.
        return setupLink(mRoleCode, mPeerIp, mPort);
    }

    public boolean setupLink(int roleCode, String peerIp, int port) {
        boolean ret;
        mRoleCode = roleCode;
        // A null or empty peer IP keeps the stored one, while role and port are always replaced.
        if (peerIp != null && !peerIp.isEmpty()) {
            mPeerIp = peerIp;
        }
        mPort = port;
        if (mRoleCode == Transport.Role.UDP_CLIENT.getCode()) {
            // Only UDP_CLIENT is validated; if either check fails, the method returns false
            // without calling native code.
            if (!NetworkUtil.isNetworkAvailable(mPeerIp) || !NetworkUtil.isFrequencySupported(mPort)) {
                LogUtils.e(TAG, "Invalid peerIp or port");
                return false;
            }
        }
        // Example: UDP_SERVER (code 0) takes this branch and sends the fixed capability JSON with
        // an empty extra, while UDP_CLIENT (1) and SPI_SLAVE (3) fall through to the plain native
        // setup.
        if (mRoleCode == Transport.Role.UDP_SERVER.getCode() ||
                mRoleCode == Transport.Role.SPI_MASTER.getCode() ||
                mRoleCode == Transport.Role.LOOP_BACK.getCode()) {
            JSONObject extInfo = new JSONObject();
            try {
                extInfo.put("videoType", "h265+h264");
                extInfo.put("audioProfile", "AACObjectLC");
                extInfo.put("sampleRate", 48000);
                extInfo.put("channelCount", 2);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            final String extInfoJson = extInfo.toString();
            ret = nativeSetupLinkMoreInfo(mRoleCode, mPeerIp, mPort, extInfoJson, "");
        } else {

            ret = nativeSetupLink(mRoleCode, mPeerIp, mPort);
            LogUtils.e("Invalid invoke, pay attention...");
        }
        return ret;
    }

    public boolean setupLink(String arg, String peerIp) {
        boolean ret;

        // Unlike the three-argument overload, this keeps the stored role, IP and port; the peerIp
        // parameter only reaches native code as the extra argument.
        if (mRoleCode == Transport.Role.UDP_CLIENT.getCode()) {
            if (!NetworkUtil.isNetworkAvailable(mPeerIp) || !NetworkUtil.isFrequencySupported(mPort)) {
                LogUtils.e("Invalid peerIp or port");
                return false;
            }
        }
        ret = nativeSetupLinkMoreInfo(mRoleCode, mPeerIp, mPort, arg, peerIp);
        return ret;
    }

    public boolean destroyLink() {
        return nativeDestroyLink();
    }

    public boolean handShakeServer() {
        // Only UDP_CLIENT and LOOP_BACK reach native code; true means the handshake was started,
        // since the native call returns nothing.
        if((mRoleCode != Transport.Role.UDP_CLIENT.getCode()) && (mRoleCode != Transport.Role.LOOP_BACK.getCode())) {
            LogUtils.e("Only UDP_CLIENT/LOOP_BACK can handShakeServer");
            return false;
        }
        nativeHandShakeServer();
        return true;
    }

    public void sendAudioFrame(byte[] audioFrame,
                               int frameSize,
                               long timestamp,
                               boolean sync) {
        nativeSendAudioFrame(audioFrame, frameSize, timestamp, sync);
    }

    // 视频相关方法
    public void sendVideoFrame(byte[] videoFrame, int frameSize, long timestamp, boolean idrFrame, UserExtendInfo userData, String codec) {
        nativeSendVideoFrame(videoFrame, frameSize, timestamp, idrFrame, userData, codec);
    }
    public void sendVideoFrame0(byte[] videoFrame, int frameSize, long timestamp, boolean idrFrame, UserExtendInfo userData, String codec) {
        nativeSendVideoFrame0(videoFrame, frameSize, timestamp, idrFrame, userData, codec);
    }

    // 设置回调
    public void setTransportListener(TransportListener listener) {
        mTransportListener = listener;
        nativeSetTransportListener(mTransportListener);
    }

    // 仅 UDP_SERVER 角色可设置链路能力
    public boolean setLinkAbility(String abilityInfo) {
        if (mRoleCode == Transport.Role.UDP_SERVER.getCode()) {
            return nativeSetLinkAbility(abilityInfo);
        } else {
            return false;
        }
    }

    static {
        // Loaded in the static initialiser, so the library is loaded before the constructor makes
        // its first native call.
        System.loadLibrary("transport_native");
    }
}
