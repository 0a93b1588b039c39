// Stand-in for the AbilityKit (AK) engine: options of a pop (half screen) window.
package com.taobao.android.abilitykit.ability.pop.model;

/** Whether a pop window reports its animation and window-change events. */
public class AKPopConfig {
    private boolean animateEventEnabled = true;
    private boolean windowChangeEventEnabled;

    public boolean isAnimateEventEnabled() {
        return animateEventEnabled;
    }

    public void setAnimateEventEnabled(boolean enabled) {
        animateEventEnabled = enabled;
    }

    public boolean isWindowChangeEventEnabled() {
        return windowChangeEventEnabled;
    }

    public void setWindowChangeEventEnabled(boolean enabled) {
        windowChangeEventEnabled = enabled;
    }
}
