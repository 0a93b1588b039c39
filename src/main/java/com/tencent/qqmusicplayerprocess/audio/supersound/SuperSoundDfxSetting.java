/*
 * Holds six sound-effect values (surround, ambience, dynamic boost, fidelity, headphone type,
 * hyper bass) and five enabled flags, with a comma-separated text form and a Bundle form for
 * passing them around. serialize writes each value as a sign character followed by the number, and
 * the sign carries the flag; the text constructor reads the same layout back. DFX_DEFAULT is the
 * only instance whose private isDefault marker is set. equals compares that marker along with the
 * six values but ignores the flags.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound;

import android.os.Bundle;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.Serializable;

public class SuperSoundDfxSetting implements Serializable {

    public static final SuperSoundDfxSetting DFX_DEFAULT = new SuperSoundDfxSetting();

    private boolean isDefault = false;

    static {
        // Set here because the marker is private and no constructor accepts it.
        DFX_DEFAULT.isDefault = true;
    }

    public SuperSoundDfxSetting() {
    }

    /**
     * Any failure while parsing, such as fewer than six parts, a malformed number or null text, is
     * logged and yields the shared DFX_DEFAULT instead of an exception.
     */
    public static SuperSoundDfxSetting from(String text) {
        try {
            return new SuperSoundDfxSetting(text);
        } catch (Throwable throwable) {
            MethodCallLogger.logException(throwable, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundDfxSetting", "from");
            return SuperSoundDfxSetting.DFX_DEFAULT;
        }
    }

    public static SuperSoundDfxSetting from(Bundle bundle) {
        return ((SuperSoundDfxSetting) bundle.getSerializable("data"));
    }

    /**
     * 自定义音效参数设置系数，范围 0~127
     */
    public float surround = 0;
    public float ambience = 0;
    public float dynamicBoost = 0;
    public float fidelity = 0;
    public float headphoneType = 0;
    public float hyperBase = 0;

    public boolean surroundEnabled = true;
    public boolean ambienceEnabled = true;
    public boolean dynamicBoostEnabled = true;
    public boolean fidelityEnabled = true;
    public boolean hyperBaseEnabled = true;

    private SuperSoundDfxSetting(String text) {

        String[] values = text.split(",");
        // The first character of each part is the flag, with '+' meaning enabled; the headphone
        // part at index 4 has no flag, and its first character is simply skipped.
        surroundEnabled = (values[0].charAt(0) == '+');
        ambienceEnabled = (values[1].charAt(0) == '+');
        dynamicBoostEnabled = (values[2].charAt(0) == '+');
        fidelityEnabled = (values[3].charAt(0) == '+');
        hyperBaseEnabled = (values[5].charAt(0) == '+');

        // substring(1) keeps a minus sign that follows the flag, so "+-3.0" reads as enabled with
        // value -3.0, while "-20.0" reads as disabled with value 20.0.
        surround = Float.parseFloat(values[0].substring(1));
        ambience = Float.parseFloat(values[1].substring(1));
        dynamicBoost = Float.parseFloat(values[2].substring(1));
        fidelity = Float.parseFloat(values[3].substring(1));
        headphoneType = Float.parseFloat(values[4].substring(1));
        hyperBase = Float.parseFloat(values[5].substring(1));
    }

    public Bundle asBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", this);
        return bundle;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SuperSoundDfxSetting)) return false;
        SuperSoundDfxSetting setting = (SuperSoundDfxSetting) obj;
        // A new all-zero setting is not equal to DFX_DEFAULT, because only DFX_DEFAULT has
        // isDefault set.
        return isDefault == setting.isDefault
                && surround == setting.surround
                && ambience == setting.ambience
                && hyperBase == setting.hyperBase
                && fidelity == setting.fidelity
                && headphoneType == setting.headphoneType
                && dynamicBoost == setting.dynamicBoost;
    }

    public float getAmbience() {
        return ambience;
    }

    public float getDynamicBoost() {
        return dynamicBoost;
    }

    public float getFidelity() {
        return fidelity;
    }

    public float getHeadphoneType() {
        return headphoneType;
    }

    public float getHyperBase() {
        return hyperBase;
    }

    public float getSurround() {
        return surround;
    }

    public boolean isAmbienceEnabled() {
        return ambienceEnabled;
    }

    public boolean isDynamicBoostEnabled() {
        return dynamicBoostEnabled;
    }

    public boolean isFidelityEnabled() {
        return fidelityEnabled;
    }

    public boolean isFlat() {
        // Ignores the enabled flags and isDefault, so DFX_DEFAULT also counts as flat.
        return surround == 0 && ambience == 0 && hyperBase == 0 && fidelity == 0 && headphoneType == 0 && dynamicBoost == 0;
    }

    public boolean isHyperBaseEnabled() {
        return hyperBaseEnabled;
    }

    public boolean isSurroundEnabled() {
        return surroundEnabled;
    }

    public String serialize() {
        // Example: surround 10 enabled, ambience 0 disabled and the rest 0 and enabled gives
        // "+10.0,-0.0,+0.0,+0.0,+0.0,+0.0"; headphoneType always gets '+' because it has no flag.
        return (surroundEnabled ? "+" : "-") + surround + ","
                + (ambienceEnabled ? "+" : "-") + ambience + ","
                + (dynamicBoostEnabled ? "+" : "-") + dynamicBoost + ","
                + (fidelityEnabled ? "+" : "-") + fidelity + ","
                + "+" + headphoneType + ","
                + (hyperBaseEnabled ? "+" : "-") + hyperBase;
    }
}
