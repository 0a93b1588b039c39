package com.tencent.qqmusic.supersound;

/** The kinds of SuperSound effect units. */
public enum SSEffectType {
    DFX,
    EQ,
    SUPER_BASS,
    SURROUND_51,
    SURROUND_3D,
    CUSTOM
}
