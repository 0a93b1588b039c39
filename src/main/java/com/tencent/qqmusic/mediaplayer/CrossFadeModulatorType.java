package com.tencent.qqmusic.mediaplayer;

/** The volume curves a cross fade can follow. */
public enum CrossFadeModulatorType {
    MODULATOR_TYPE_LINEAR,
    MODULATOR_TYPE_QUADRATIC,
    MODULATOR_TYPE_INVERT_QUADRATIC,
    MODULATOR_TYPE_HAN_NING
}
