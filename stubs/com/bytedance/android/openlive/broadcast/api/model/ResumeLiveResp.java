// Stand-in for the Douyin live broadcast SDK's resume answer (room id and push url).
package com.bytedance.android.openlive.broadcast.api.model;

public class ResumeLiveResp extends StatusResp {
    public String openRoomId;
    public String pushUrl;
}
