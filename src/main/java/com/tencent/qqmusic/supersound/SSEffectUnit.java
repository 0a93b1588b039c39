/*
 * Base class for effects made of a single engine unit. The id is fixed at construction, and
 * parameters are kept by name in insertion order. dissemble returns only this unit, and
 * setParamDenorm pushes every parameter to the context. clone copies the map, so a copy can be
 * edited on its own. equals and hashCode compare the class, the id and the parameters.
 */
package com.tencent.qqmusic.supersound;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.supersound.exception.EffectParamNotFoundException;
import com.tencent.qqmusic.supersound.exception.FailedToCreateNativeRefException;
import com.tencent.qqmusic.supersound.exception.NativeRetErrorException;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One effect of the engine with its named parameters (kept in order). Units are serializable so
 * that they travel in Bundles between processes.
 */
public abstract class SSEffectUnit implements SSEffect, Serializable {
    private static final long serialVersionUID = 1L;

    /** The engine's id of this effect. */
    public final int id;
    /**
     * Putting a name that is already present replaces its value but keeps its original position in
     * the iteration order.
     */
    protected LinkedHashMap<String, Float> params = new LinkedHashMap<>();

    protected SSEffectUnit(int id) {
        this.id = id;
    }

    public void setParam(@NonNull String name, float value) {
        params.put(name, value);
    }

    public Float getParam(@NonNull String name) {
        // Returns null for a name that was never set, not 0.
        return params.get(name);
    }

    @NonNull
    @Override
    public List<SSEffectUnit> dissemble() {
        return Collections.singletonList(this);
    }

    @NonNull
    @Override
    public Pair<Boolean, Boolean> setParamDenorm(@NonNull SSContext context)
            throws EffectParamNotFoundException, FailedToCreateNativeRefException, NativeRetErrorException {
        for (Map.Entry<String, Float> e : params.entrySet()) {
            // Each value is passed both as text and as a float. The first exception stops the loop
            // and propagates, and the parameters before it stay set in the context.
            context.setParam(this, true, e.getKey(), 0, String.valueOf(e.getValue()), e.getValue());
        }
        // changed is true only if at least one parameter exists; complete is always true here. For
        // example, a unit with no parameters answers (false, true).
        return new Pair<>(!params.isEmpty(), true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public SSEffectUnit clone() throws CloneNotSupportedException {
        SSEffectUnit copy = (SSEffectUnit) super.clone();
        // super.clone is shallow; without this line the original and the copy would share, and
        // edit, one map.
        copy.params = (LinkedHashMap<String, Float>) params.clone();
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means a subclass instance never equals a parent instance, even
        // with the same id and parameters.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SSEffectUnit that = (SSEffectUnit) o;
        return id == that.id && params.equals(that.params);
    }

    @Override
    public int hashCode() {
        return 31 * id + params.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ",params=" + params + "}";
    }
}
