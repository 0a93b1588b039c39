/*
 * A Parcelable holder for one session's id, its content text and a streaming flag, so it can pass
 * through a Parcel between components. writeToParcel and the Parcel constructor must read and
 * write the same fields in the same order, and CREATOR is what the platform calls to rebuild
 * instances.
 */
package com.alibaba.ailabs.tg.agismaster.agis;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionData implements Parcelable {
    /**
     * 会话ID
     */
    private long sessionId;
    /**
     * 会话的具体内容
     */
    private String sessionContent;
    private boolean isStreaming = false;

    public SessionData(long sessionId, String sessionContent) {
        this.sessionId      = sessionId;
        this.sessionContent = sessionContent;
    }

    public SessionData() {
    }

    /**
     * Reads in the write order: long, then string, then one byte; changing either side alone
     * breaks unparcelling.
     */
    protected SessionData(Parcel in) {
        this.sessionId      = in.readLong();
        this.sessionContent = in.readString();
        // The boolean travels as a byte, with any non-zero value read as true.
        this.isStreaming    = in.readByte() != 0;
    }

    /**
     * Required by Parcelable; rebuilds single objects and sizes arrays on the receiving side.
     */
    public static final Creator<SessionData> CREATOR = new Creator<SessionData>() {
        @Override
        public SessionData createFromParcel(Parcel in) {
            return new SessionData(in);
        }

        @Override
        public SessionData[] newArray(int size) {
            return new SessionData[size];
        }
    };

    public String getSessionContent() {
        return sessionContent;
    }

    public long getSessionId() {
        return sessionId;
    }

    public boolean isStreaming() {
        return isStreaming;
    }

    public void setSessionContent(String sessionContent) {
        this.sessionContent = sessionContent;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setStreaming(boolean streaming) {
        isStreaming = streaming;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.sessionId);
        dest.writeString(this.sessionContent);
        dest.writeByte((byte) (isStreaming ? 1 : 0));
    }
}
