/*
 * Describes one outgoing request (destination URL, a second URL in mUrlWns, headers, a Bundle of
 * extras, playback status and many tuning fields) and can travel through an Android Parcel. Only
 * destUrl, mUrlWns, the extras, the header map and mPlayStatus are written and read back, in the
 * same fixed order in both methods. Every other field, the retry strategy and timeouts included,
 * comes back at its default in a copy made by CREATOR. Changing either parcel method means
 * changing the other in step.
 */
package com.tencent.qqmusic.module.common.connect;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class RequestMsg implements Parcelable {

    public static final String IS_COMPRESS = "isCompress";

    /**
     * Field initializers run first, so fields that are not parceled keep their defaults and only
     * the five parceled ones are overwritten.
     */
    public RequestMsg(Parcel in) {
        readFromParcel(in);
    }

    public RequestMsg(String destUrl) {
        this.destUrl = destUrl;
    }

    /**
     * Android requires this static CREATOR to rebuild instances from a Parcel and to allocate
     * typed arrays.
     */
    public static final Parcelable.Creator<RequestMsg> CREATOR = new Parcelable.Creator<RequestMsg>() {
        @Override
        public RequestMsg createFromParcel(Parcel source) {
            return new RequestMsg(source);
        }

        @Override
        public RequestMsg[] newArray(int size) {
            return new RequestMsg[size];
        }
    };

    public String destUrl = null;// 请求目的地URL

    public String mUrlWns;

    private Bundle mExtra;

    public HashMap<String, String> header;

    /**
     * The map is made on first use; adding a key already present replaces its value.
     */
    public void addHeader(String key, String value) {
        if (header == null) {
            header = new HashMap<String, String>();
        }
        header.put(key, value);
    }

    public String getDestUrl() {
        return destUrl;
    }

    public void setDestUrl(String destUrl) {
        this.destUrl = destUrl;
    }

    public void putBundleParcelable(String key, Parcelable value) {
        if (mExtra == null) {
            mExtra = new Bundle();
        }
        mExtra.putParcelable(key, value);
    }

    /**
     * Even a read creates an empty Bundle when none exists, so after this call getExtra is
     * non-null and writeToParcel writes a bundle instead of the -1 marker.
     */
    public Parcelable getBundleParcelable(String key) {
        if (mExtra == null) {
            mExtra = new Bundle();
        }
        return mExtra.getParcelable(key);
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public void setExtra(Bundle extra) {
        this.mExtra = extra;
    }

    public HashMap<String, String> getHeader() {
        return header;
    }

    public PlayStatus mPlayStatus = null;

    public String urlKey;

    public boolean isStreamMode = false;// 是否是在线播放

    public boolean rangeInherited = false;// 继承range的请求

    public boolean waitForDownloadSize = false;// 是否等待下载完成

    public long downloadSize = 0;// 下载大小

    public boolean checkHash = false;

    public int minSpeed = 0;// 最小下载速度

    public long range = 0;

    public boolean freeFlow = true;

    public boolean mIsLocalUrl = false;

    public boolean check304 = false;

    // 连接重试策略
    public RetryStrategy retryStrategy = RetryStrategy.createDefault();

    public int requestType = 2;
    public int conTimeout = -1;
    public int soTimeout = -1;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * An exception while reading the extras or headers is swallowed, leaving that part unset or
     * empty, and reading goes on.
     */
    public void readFromParcel(Parcel dest) {
        this.destUrl = dest.readString();
        mUrlWns = dest.readString();
        try {
            // A 0 marker means a bundle follows; -1 means none was written.
            if (dest.readInt() == 0) {
                mExtra = dest.readBundle();
            }
        } catch (Exception e) {
        }
        try {
            // The map is always replaced; a count of -1 or 0 leaves it empty, so a null header map
            // on the writing side arrives as an empty map.
            this.header = new HashMap<String, String>();
            int length = dest.readInt();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    header.put(dest.readString(), dest.readString());
                }
            }
        } catch (Exception e) {
        }
        this.mPlayStatus = dest.readParcelable(PlayStatus.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(destUrl);
        dest.writeString(mUrlWns);
        // The marker comes first, 0 for a present bundle and -1 for none, matching the check in
        // readFromParcel.
        if (mExtra != null) {
            dest.writeInt(0);
            dest.writeBundle(mExtra);
        } else {
            dest.writeInt(-1);
        }
        if (header != null) {
            // A count followed by alternating key and value strings, for example 2, then k1, v1,
            // k2, v2.
            dest.writeInt(header.size());
            for (String key : header.keySet()) {
                dest.writeString(key);
                dest.writeString(header.get(key));
            }
        } else {
            dest.writeInt(-1);
        }
        dest.writeParcelable(mPlayStatus, flags);
    }

    /**
     * Playback state carried inside a request, parceled as four ints in the order isPlay, url,
     * songType, playType.
     */
    public static class PlayStatus implements Parcelable {
        public PlayStatus() {

        }

        public PlayStatus(Parcel p) {
            readFromParcel(p);
        }

        public boolean isPlay;

        public int url;

        public int songType;

        public int playType;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The boolean travels as 1 or 0; the reader treats only 1 as true.
            if (isPlay) {
                dest.writeInt(1);
            } else {
                dest.writeInt(0);
            }
            dest.writeInt(url);
            dest.writeInt(songType);
            dest.writeInt(playType);
        }

        public static final Parcelable.Creator<PlayStatus> CREATOR = new Parcelable.Creator<PlayStatus>() {
            @Override
            public PlayStatus createFromParcel(Parcel source) {
                return new PlayStatus(source);
            }

            @Override
            public PlayStatus[] newArray(int size) {
                return new PlayStatus[size];
            }
        };

        public void readFromParcel(Parcel p) {
            isPlay = p.readInt() == 1 ? true : false;
            url = p.readInt();
            songType = p.readInt();
            playType = p.readInt();
        }
    }
}
