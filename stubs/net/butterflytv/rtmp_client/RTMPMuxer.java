// Stand-in for the librtmp client (net.butterflytv rtmp-client, RTMPMuxer). Pushing to an RTMP live
// server cannot be had here: open fails, the muxer never reports connected, and writes are refused.
package net.butterflytv.rtmp_client;

public class RTMPMuxer {
    /** Error code answered by open and writes: no RTMP server can be reached. */
    public static final int RTMP_NOT_CONNECTED = -1;

    private String url;

    public int open(String url, int videoWidth, int videoHeight) {
        this.url = url;
        return RTMP_NOT_CONNECTED;
    }

    public boolean isConnected() {
        return false;
    }

    public int writeVideo(byte[] data, int offset, int length, long timestamp) {
        return RTMP_NOT_CONNECTED;
    }

    public int writeAudio(byte[] data, int offset, int length, long timestamp) {
        return RTMP_NOT_CONNECTED;
    }

    public void close() {
        url = null;
    }
}
