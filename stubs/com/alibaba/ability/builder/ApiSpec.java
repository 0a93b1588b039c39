// Stand-in for the AbilityKit (Mega) runtime: ApiSpec
package com.alibaba.ability.builder;

/** Declared properties of an api (its call mode flags). */
public class ApiSpec {
    private final int mode;

    public ApiSpec(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
