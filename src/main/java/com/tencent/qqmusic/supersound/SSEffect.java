package com.tencent.qqmusic.supersound;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.supersound.exception.EffectParamNotFoundException;
import com.tencent.qqmusic.supersound.exception.FailedToCreateNativeRefException;
import com.tencent.qqmusic.supersound.exception.NativeRetErrorException;

import java.util.List;

/** An effect for the SuperSound engine: one unit, or a chain of units. */
public interface SSEffect extends Cloneable {
    /** The units this effect is made of, in order. */
    @NonNull
    List<SSEffectUnit> dissemble();

    @Nullable
    SSEffectType getType();

    /**
     * Hands the effect's parameters to the engine context; answers (changed, complete).
     */
    @Nullable
    Pair<Boolean, Boolean> setParamDenorm(@NonNull SSContext context)
            throws EffectParamNotFoundException, FailedToCreateNativeRefException, NativeRetErrorException;

    Object clone() throws CloneNotSupportedException;
}
