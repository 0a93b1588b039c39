package com.taobao.android.nav;

import android.content.ComponentName;

/**
 * Selects navigations by their target component: package and activity class.
 */
public abstract class ComponentFilterItemBase {

    public abstract boolean matchPackageName(String component);

    public abstract boolean matchClassName(String classname);

    public boolean matches(ComponentName component) {
        return component != null && matchPackageName(component.getPackageName())
                && matchClassName(component.getClassName());
    }
}
