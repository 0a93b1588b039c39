// Stand-in for the BES Wi-Fi audio SDK (com.bes.wifi.audio.api), which streams PCM to a QPlay Wi-Fi
// speaker. No such device exists here: the SDK is never connected, so nothing pulls audio from the
// listener and no playback delay is reported.
package com.bes.wifi.audio.api;

public class BesQPlaySdk {

    /** Callbacks of the speaker: a pulls PCM bytes, b reports head motion, c reports a state. */
    public interface PlayEventListener {
        byte[] a(int byteSize);

        void b(GyroscopeInfo info);

        void c(int state);
    }

    private MediaInfo mediaInfo;
    private PlayEventListener listener;

    public synchronized void doOnPlayerReady(MediaInfo info) {
        this.mediaInfo = info;
    }

    public synchronized void play(PlayEventListener listener) {
        // no speaker will ever pull from it
        this.listener = listener;
    }

    public synchronized void pause() {
        listener = null;
    }

    public synchronized void stop() {
        listener = null;
        mediaInfo = null;
    }

    public synchronized void flush() {
        // nothing is queued without a speaker
    }

    /** Audio queued on the speaker, in ms: none, as no speaker is connected. */
    public synchronized int getAudioStatusDelayMs() {
        return 0;
    }
}
