/*
 * Holds a named equalizer curve (one float gain per band) together with a numeric id, and converts
 * it to and from a "name;v1,v2,..." text form and an Android Bundle. Instances are made only
 * through the static from factories. The text path looks the name up in SuperSoundConstants.eqMap
 * to recover the id, falling back to EQ_CLOSE's id or EQ_ID_CUSTOM. The eq array is stored without
 * copying, and adjustDownEqRatio scales it in place, so every holder of the same array sees the
 * change.
 */
package com.tencent.qqmusicplayerprocess.audio.audiofx.configurations;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusicplayerprocess.audio.audiofx.StringUtils;
import com.tencent.qqmusicplayerprocess.audio.audiofx.Utils;
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundConstants;

import java.io.Serializable;
import java.util.Map;

public class EqSetting implements Serializable {
    private static final String SPLITTER = ";";

    /**
     * Ten zero gains with id 0; also returned by from(Bundle) when the bundle is null.
     */
    public static final EqSetting EQ_CLOSE = new EqSetting(0, "", new float[10]);

    @SerializedName("eq")
    public final float[] eq;

    @SerializedName("name")
    public final String name;

    @SerializedName("ssId")
    public final int ssId;

    public static EqSetting from(int ssId, String name, float[] settings) {
        return new EqSetting(ssId, name, settings);
    }

    /**
     * Widens each int gain to float, e.g. {3, -2} becomes {3.0f, -2.0f}; the result is a fresh
     * array.
     */
    public static EqSetting from(int ssId, String name, int[] settings) {
        float[] temp = new float[settings.length];
        for (int i = 0; i < settings.length; i++) {
            temp[i] = settings[i];
        }
        return new EqSetting(ssId, name, temp);
    }

    private EqSetting(int ssId, String name, float[] eq) {
        this.name = name;
        this.eq = eq;
        this.ssId = ssId;
    }

    public static EqSetting from(String text, int dimension) {
        return new EqSetting(text, dimension);
    }

    /**
     * Reads back the object that asBundle stores under the "data" key.
     */
    public static EqSetting from(Bundle bundle) {
        if (bundle != null) {
            return (EqSetting) bundle.getSerializable("data");
        } else {
            return EQ_CLOSE;
        }
    }

    /**
     * Divides every gain by ratio in place and returns this for chaining; with ratio 2 a gain of
     * 4.0 becomes 2.0 and -3.0 becomes -1.5.
     */
    public EqSetting adjustDownEqRatio(float ratio) {
        for (int i = 0, length = this.eq.length; i < length; i++) {
            this.eq[i] /= ratio;
        }
        return this;
    }

    public Bundle asBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", this);
        return bundle;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof EqSetting) {
            EqSetting other = (EqSetting) o;
            // A null or empty name never counts as equal, not even when compared with the same
            // instance.
            return !TextUtils.isEmpty(this.name) && this.name.equals(other.name) && this.equalsOnlyEqValue(other);
        }

        return false;
    }

    public boolean equalsOnlyEqValue(EqSetting eqSetting) {
        // Uses exact float comparison, so NaN never matches and 0.0f matches -0.0f.
        if (this.eq == null || eqSetting.eq == null || eqSetting.eq.length != this.eq.length) {
            return false;
        }
        for (int i = 0; i < this.eq.length; ++i) {
            if (this.eq[i] != eqSetting.eq[i]) {
                return false;
            }
        }
        return true;
    }

    private EqSetting(String text, int dimension) {
        // split drops trailing empty pieces, so "Rock;" yields one piece and a zero-filled array
        // of dimension length; pieces after the second are ignored.
        String[] splits = text.split(SPLITTER);

        this.name = splits[0];

        if (splits.length > 1) {
            this.eq = Utils.parseFloatArray(splits[1], dimension);
        } else {
            this.eq = new float[dimension];
        }

        // Id resolution order: a preset name found in eqMap first, then the name of EQ_CLOSE, else
        // the custom id.
        if (!TextUtils.isEmpty(this.name) && SuperSoundConstants.eqMap.containsKey(this.name)) {
            this.ssId = SuperSoundConstants.eqMap.get(this.name).ssId;
        } else if (EQ_CLOSE.name.equals(this.name)) {
            this.ssId = EQ_CLOSE.ssId;
        } else {
            this.ssId = SuperSoundConstants.EQ_ID_CUSTOM; // 没有ssId (ssId == SuperSoundConstants.EQ_ID_CUSTOM)
        }
    }

    public boolean isDefalutEQ() {
        for (float value : this.eq) {
            // Gains within 0.0001 of zero count as flat, so 0.00005 passes; an empty array is also
            // flat.
            if (Math.abs(value) > 0.0001) {
                return false;
            }
        }
        return true;
    }

    public String serialize() {
        // Produces the layout the text constructor parses: name, then the separator, then the
        // joined gains.
        return name + SPLITTER + StringUtils.joinFloats(",", eq);
    }
}
