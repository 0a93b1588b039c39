/*
 * Holds one string state value that can be Java-serialized and printed. Equality and hash code
 * fall back to Object identity, so two instances with the same ar1State are not equal. @Keep stops
 * code shrinking from removing or renaming the class.
 */
package com.alibaba.ailabs.gma.model;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.io.Serializable;

@Keep
public class Ar1State implements Serializable {
    private String ar1State;

    public String getAr1State() {
        return ar1State;
    }

    public void setAr1State(String ar1State) {
        this.ar1State = ar1State;
    }

    @Override
    public String toString() {
        return "Ar1State{" +
                "ar1State='" + ar1State + '\'' +
                '}';
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
