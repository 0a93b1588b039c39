package com.tencent.qqmusicsdk.player.playermanager;

/**
 * What a finished online play saves its buffer under: bit rate, the uri played, the provider and
 * the ekey the data is encrypted with.
 */
public class PlayInfo {
    private int bitrate;
    private String playingUri;
    private String providerId;
    private boolean useEKeyEncrypt;
    private String playEKey;

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public String getPlayingUri() {
        return playingUri;
    }

    public void setPlayingUri(String playingUri) {
        this.playingUri = playingUri;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public boolean isUseEKeyEncrypt() {
        return useEKeyEncrypt;
    }

    public void setUseEKeyEncrypt(boolean useEKeyEncrypt) {
        this.useEKeyEncrypt = useEKeyEncrypt;
    }

    public String getPlayEKey() {
        return playEKey;
    }

    public void setPlayEKey(String playEKey) {
        this.playEKey = playEKey;
    }
}
