package com.tencent.qqmusic.streaming;

/**
 * builds {@link com.tencent.qqmusic.streaming.StreamingArgs}
 **/
public class StreamingArgsBuilder {

    private long songId;
    private String songMid;
    private int songType;
    private int fromTag;
    private int uin;
    private int netType;
    private int os;
    private String appName;
    private int code;

    /**
     * Unset fields stay 0 or null. buildUrl needs a non-empty mid or a non-zero id and drops other
     * zero or empty values.
     */
    public StreamingArgs build() {
        return new StreamingArgs(songId, songMid, songType, fromTag, uin, netType, appName);
    }

    /**
     * @param appName application name
     * @return this builder
     */
    public StreamingArgsBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    /**
     * @param code code
     * @return this builder
     */
    public StreamingArgsBuilder setCode(int code) {
        this.code = code;
        return this;
    }

    /**
     * @param fromTag parameter of download url
     * @return this builder
     */
    public StreamingArgsBuilder setFromTag(int fromTag) {
        // 0 means unset, and the fromtag parameter is left empty.
        this.fromTag = fromTag;
        return this;
    }

    /**
     * network type on user's device
     *
     * @param netType netType
     * @return this builder
     */
    public StreamingArgsBuilder setNetType(int netType) {
        this.netType = netType;
        return this;
    }

    /**
     * @param os Devices type
     * @return this builder
     */
    public StreamingArgsBuilder setOs(int os) {
        this.os = os;
        return this;
    }

    /**
     * @param songId songId
     * @return this builder
     */
    public StreamingArgsBuilder setSongId(long songId) {
        // Used only when mid is empty. 0 means unset.
        this.songId = songId;
        return this;
    }

    /**
     * mid is used in place of id when set
     *
     * @param songMid songMid
     * @return this builder
     */
    public StreamingArgsBuilder setSongMid(String songMid) {
        // A non-empty mid replaces the id and type in both the URL and the sign.
        this.songMid = songMid;
        return this;
    }

    /**
     * @param songType songType
     * @return this builder
     */
    public StreamingArgsBuilder setSongType(int songType) {
        // Sent only together with the id, never with a mid.
        this.songType = songType;
        return this;
    }

    /**
     * @param uin uin
     * @return this builder
     */
    public StreamingArgsBuilder setUin(int uin) {
        // 0 means unset, and the uin parameter is left empty.
        this.uin = uin;
        return this;
    }

}
