/*
 * Defines the single units the player configures. ValueParam stores one value under its own name.
 * SuperEq_Param keeps band gains in an array and copies them into "gain_i" parameters just before
 * sending. CustomEq_Param behaves like SuperEq_Param and differs only in the type it reports.
 */
package com.tencent.qqmusic.supersound.effects;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.supersound.SSContext;
import com.tencent.qqmusic.supersound.SSEffectType;
import com.tencent.qqmusic.supersound.SSEffectUnit;
import com.tencent.qqmusic.supersound.exception.EffectParamNotFoundException;
import com.tencent.qqmusic.supersound.exception.FailedToCreateNativeRefException;
import com.tencent.qqmusic.supersound.exception.NativeRetErrorException;

/** The single effect units the player configures. */
public final class EffectUnits {
    private EffectUnits() {
    }

    /** A unit holding one value (a DFX slider, a headphone type...). */
    public static class ValueParam extends SSEffectUnit {
        private static final long serialVersionUID = 1L;
        /**
         * The key that getValue and setValue use in the params map.
         */
        private final String name;

        public ValueParam(int id, String name) {
            super(id);
            this.name = name;
        }

        public float getValue() {
            Float v = getParam(name);
            // An unset value reads as 0, which cannot be told apart from a value set to 0.
            return v == null ? 0f : v;
        }

        public void setValue(float value) {
            setParam(name, value);
        }

        @Override
        public SSEffectType getType() {
            // Every ValueParam reports DFX, whatever its id.
            return SSEffectType.DFX;
        }
    }

    /** An equalizer preset: gain_len band gains (dB) in gain_buf. */
    public static class SuperEq_Param extends SSEffectUnit {
        private static final long serialVersionUID = 1L;
        public int gain_len;
        public float[] gain_buf = new float[0];

        public SuperEq_Param(int id) {
            super(id);
        }

        @NonNull
        @Override
        public Pair<Boolean, Boolean> setParamDenorm(@NonNull SSContext context)
                throws EffectParamNotFoundException, FailedToCreateNativeRefException, NativeRetErrorException {
            // Copies the smaller of gain_len and the array length, and a null array gives 0. For
            // example, gain_len 10 with a 5-element buffer copies gain_0 to gain_4. Entries copied
            // on earlier calls stay in params, so lowering gain_len later does not remove them.
            int n = Math.min(gain_len, gain_buf == null ? 0 : gain_buf.length);
            for (int i = 0; i < n; i++) {
                // Repeated calls overwrite the same keys, which keep their first position in the
                // map.
                setParam("gain_" + i, gain_buf[i]);
            }
            return super.setParamDenorm(context);
        }

        @Override
        public SuperEq_Param clone() throws CloneNotSupportedException {
            SuperEq_Param copy = (SuperEq_Param) super.clone();
            // super.clone shares the array, so it is cloned here; SSEffectUnit.clone has already
            // copied the params map.
            copy.gain_buf = gain_buf == null ? null : gain_buf.clone();
            return copy;
        }

        @Override
        public SSEffectType getType() {
            return SSEffectType.EQ;
        }
    }

    /** The user's own equalizer. */
    public static class CustomEq_Param extends SuperEq_Param {
        private static final long serialVersionUID = 1L;

        public CustomEq_Param(int id) {
            super(id);
        }

        @Override
        public SSEffectType getType() {
            // Behaves like SuperEq_Param in every way except the type it reports.
            return SSEffectType.CUSTOM;
        }
    }
}
