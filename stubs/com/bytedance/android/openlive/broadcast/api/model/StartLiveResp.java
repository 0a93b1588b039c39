// Stand-in for the Douyin live broadcast SDK's start answer (room id and push url).
package com.bytedance.android.openlive.broadcast.api.model;

public class StartLiveResp extends StatusResp {
    public String openRoomId;
    public String pushUrl;
}
