/*
 * Metadata record for a live-chat message with no setters. Native code builds it through create,
 * and callers read it through the LiveChat.Meta getters.
 */
package com.uc.base.live.chat;

import org.json.JSONObject;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;

@JNINamespace("unet")
public class LiveChatMetaJni implements LiveChat.Meta {
    String mCid;
    JSONObject mData;
    String mId;
    String mMsg;
    int mStatus;
    long mTime;
    String mType;

    LiveChatMetaJni(String id, String type, String cid, long time, int status, String msg, String data) {
        this.mId = id;
        this.mType = type;
        this.mCid = cid;
        this.mTime = time;
        this.mStatus = status;
        this.mMsg = msg;
        // The data string is parsed once, here. If parsing throws for any reason, such as
        // malformed text, mData is set to null instead of the exception escaping, so callers of
        // getData must handle null.
        try {
            this.mData = new JSONObject(data);
        } catch (Exception e) {
            this.mData = null;
        }
    }

    @CalledByNative
    static LiveChatMetaJni create(String id, String type, String cid, long time, int status, String msg, String data) {
        return new LiveChatMetaJni(id, type, cid, time, status, msg, data);
    }

    public String getCid() {
        return this.mCid;
    }

    public JSONObject getData() {
        return this.mData;
    }

    public String getId() {
        return this.mId;
    }

    public String getMessage() {
        return this.mMsg;
    }

    public int getStatus() {
        return this.mStatus;
    }

    public long getTime() {
        return this.mTime;
    }

    public String getType() {
        return this.mType;
    }
}
