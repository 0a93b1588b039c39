package org.webrtc.ali.voiceengine.earback;

/** A vendor's in-ear monitoring ("earback") of the microphone, as HardwareEarbackManager drives it. */
public interface HardwareEarbackImpl {
    void init();

    boolean isEarbackSupported();

    int enableEarback(boolean enable);

    int setEarbackVolume(int volume);

    void destroy();
}
