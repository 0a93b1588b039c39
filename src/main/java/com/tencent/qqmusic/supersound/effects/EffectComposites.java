/*
 * Builds effects out of several units. DFX_Param groups six ValueParam units with ids 101 to 106.
 * dissemble lists them in a fixed order, and setParamDenorm sends each one and merges their
 * results. clone copies every unit, so a cloned setting can be changed without touching the
 * original.
 */
package com.tencent.qqmusic.supersound.effects;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.supersound.SSContext;
import com.tencent.qqmusic.supersound.SSEffect;
import com.tencent.qqmusic.supersound.SSEffectType;
import com.tencent.qqmusic.supersound.SSEffectUnit;
import com.tencent.qqmusic.supersound.exception.EffectParamNotFoundException;
import com.tencent.qqmusic.supersound.exception.FailedToCreateNativeRefException;
import com.tencent.qqmusic.supersound.exception.NativeRetErrorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Effects made of several units. */
public final class EffectComposites {
    private EffectComposites() {
    }

    /** The DFX enhancer: ambience, dynamic boost, fidelity, bass, surround and headphone type. */
    public static class DFX_Param implements SSEffect {
        /**
         * These fields are public and can be reassigned. dissemble reads them on each call, so
         * replacing a field changes what is sent next time.
         */
        public EffectUnits.ValueParam ambience = new EffectUnits.ValueParam(101, "ambience");
        public EffectUnits.ValueParam dynamicboost = new EffectUnits.ValueParam(102, "dynamicboost");
        public EffectUnits.ValueParam fidelity = new EffectUnits.ValueParam(103, "fidelity");
        public EffectUnits.ValueParam hyperbass = new EffectUnits.ValueParam(104, "hyperbass");
        public EffectUnits.ValueParam surround = new EffectUnits.ValueParam(105, "surround");
        public EffectUnits.ValueParam b_headphone = new EffectUnits.ValueParam(106, "b_headphone");

        @NonNull
        @Override
        public List<SSEffectUnit> dissemble() {
            // Returns a new list on each call, so a caller can change the list without affecting
            // the fields.
            return new ArrayList<SSEffectUnit>(Arrays.asList(ambience, dynamicboost, fidelity, hyperbass, surround, b_headphone));
        }

        @Override
        public SSEffectType getType() {
            return SSEffectType.DFX;
        }

        @NonNull
        @Override
        public Pair<Boolean, Boolean> setParamDenorm(@NonNull SSContext context)
                throws EffectParamNotFoundException, FailedToCreateNativeRefException, NativeRetErrorException {
            boolean changed = false;
            boolean complete = true;
            // An exception from one unit stops the loop, and the units before it have already been
            // sent.
            for (SSEffectUnit unit : dissemble()) {
                Pair<Boolean, Boolean> r = unit.setParamDenorm(context);
                // changed is true if any unit had at least one value, and complete is false if any
                // unit reports incomplete. For example, with only ambience set, the results are
                // (true, true) once and (false, true) five times, which merge to (true, true).
                changed |= r.first;
                complete &= r.second;
            }
            return new Pair<>(changed, complete);
        }

        @Override
        public DFX_Param clone() throws CloneNotSupportedException {
            // super.clone copies only the field references, so each unit is cloned below;
            // otherwise the copy and the original would share units.
            DFX_Param copy = (DFX_Param) super.clone();
            copy.ambience = (EffectUnits.ValueParam) ambience.clone();
            copy.dynamicboost = (EffectUnits.ValueParam) dynamicboost.clone();
            copy.fidelity = (EffectUnits.ValueParam) fidelity.clone();
            copy.hyperbass = (EffectUnits.ValueParam) hyperbass.clone();
            copy.surround = (EffectUnits.ValueParam) surround.clone();
            copy.b_headphone = (EffectUnits.ValueParam) b_headphone.clone();
            return copy;
        }

        @NonNull
        @Override
        public String toString() {
            return "DFX_Param" + dissemble();
        }
    }
}
