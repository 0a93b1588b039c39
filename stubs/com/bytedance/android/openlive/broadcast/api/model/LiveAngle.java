// Stand-in for the Douyin live broadcast SDK's picture angles.
package com.bytedance.android.openlive.broadcast.api.model;

public enum LiveAngle { STANDARD, WIDE }
