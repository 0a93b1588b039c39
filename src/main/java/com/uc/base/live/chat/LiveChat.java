/*
 * Groups the live-chat data contracts: Blob for typed binary payloads, Meta for message metadata
 * with JSON data, and a Status enum of four stages.
 */
package com.uc.base.live.chat;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class LiveChat {
    public static interface Blob {
        ByteBuffer getData();

        String getType();
    }

    public static interface Meta {
        String getCid();

        JSONObject getData();

        String getId();

        String getMessage();

        int getStatus();

        long getTime();

        String getType();
    }

    public enum Status {
        START,
        DELTA,
        DELETE,
        END
    }
}
