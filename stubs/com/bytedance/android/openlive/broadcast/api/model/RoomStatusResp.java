// Stand-in for the Douyin live broadcast SDK's room status answer.
package com.bytedance.android.openlive.broadcast.api.model;

public class RoomStatusResp extends StatusResp {
    public int roomStatus;
}
