/*
 * Adds setters to SuperSoundDfxSetting so its six effect values and five enabled flags can be
 * changed after creation. The constructor copies all eleven of those fields from another setting.
 * Each copy overload overwrites only the six values, taken from either another setting or an
 * engine DFX_Param, and leaves the enabled flags as they were. The private isDefault marker is
 * never copied and stays false, so a copy of DFX_DEFAULT does not equal DFX_DEFAULT.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.supersound.effects.EffectComposites;

public class MutableSuperSoundDfxSetting extends SuperSoundDfxSetting {

    public void copy(@NonNull SuperSoundDfxSetting superSoundDfxSetting) {
        setAmbience(superSoundDfxSetting.ambience);
        setDynamicBoost(superSoundDfxSetting.dynamicBoost);
        setFidelity(superSoundDfxSetting.fidelity);
        setHyperBase(superSoundDfxSetting.hyperBase);
        setSurround(superSoundDfxSetting.surround);
        setHeadphoneType(superSoundDfxSetting.headphoneType);
    }

    /**
     * Stores each engine parameter's getValue result; the b_headphone entry fills headphoneType.
     */
    public void copy(@NonNull EffectComposites.DFX_Param dfxInfo) {
        setAmbience(dfxInfo.ambience.getValue());
        setDynamicBoost(dfxInfo.dynamicboost.getValue());
        setFidelity(dfxInfo.fidelity.getValue());
        setHyperBase(dfxInfo.hyperbass.getValue());
        setSurround(dfxInfo.surround.getValue());
        setHeadphoneType(dfxInfo.b_headphone.getValue());
    }

    /**
     * Reads the fields directly rather than through getters; a null argument throws
     * NullPointerException.
     */
    public MutableSuperSoundDfxSetting(SuperSoundDfxSetting dfxInfo) {
        surround = dfxInfo.surround;
        ambience = dfxInfo.ambience;
        dynamicBoost = dfxInfo.dynamicBoost;
        fidelity = dfxInfo.fidelity;
        headphoneType = dfxInfo.headphoneType;
        hyperBase = dfxInfo.hyperBase;
        surroundEnabled = dfxInfo.surroundEnabled;
        ambienceEnabled = dfxInfo.ambienceEnabled;
        dynamicBoostEnabled = dfxInfo.dynamicBoostEnabled;
        fidelityEnabled = dfxInfo.fidelityEnabled;
        hyperBaseEnabled = dfxInfo.hyperBaseEnabled;
    }

    public void setAmbience(float ambience) {
        this.ambience = ambience;
    }

    public void setAmbienceEnabled(boolean ambienceEnabled) {
        this.ambienceEnabled = ambienceEnabled;
    }

    public void setDynamicBoost(float dynamicBoost) {
        this.dynamicBoost = dynamicBoost;
    }

    public void setDynamicBoostEnabled(boolean dynamicBoostEnabled) {
        this.dynamicBoostEnabled = dynamicBoostEnabled;
    }

    public void setFidelity(float fidelity) {
        this.fidelity = fidelity;
    }

    public void setFidelityEnabled(boolean fidelityEnabled) {
        this.fidelityEnabled = fidelityEnabled;
    }

    /**
     * headphoneType has no enabled flag of its own, unlike the other five values.
     */
    public void setHeadphoneType(float headphone) {
        this.headphoneType = headphone;
    }

    public void setHyperBase(float hyperBase) {
        this.hyperBase = hyperBase;
    }

    public void setHyperBaseEnabled(boolean hyperBaseEnabled) {
        this.hyperBaseEnabled = hyperBaseEnabled;
    }

    public void setSurround(float surround) {
        this.surround = surround;
    }

    public void setSurroundEnabled(boolean surroundEnabled) {
        this.surroundEnabled = surroundEnabled;
    }
}
