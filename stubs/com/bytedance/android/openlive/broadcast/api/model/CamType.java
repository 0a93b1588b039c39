// Stand-in for the Douyin live broadcast SDK's camera kinds.
package com.bytedance.android.openlive.broadcast.api.model;

public enum CamType { CAM, SCREEN }
