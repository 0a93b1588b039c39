/*
 * IUrlReplacement whose matches returns false for every url, with priority 0.
 */
package com.alibaba.wow.router.inner.replace;

public class OrangeReplacement implements IUrlReplacement {
    @Override
    public String replace(String url) {
        return "";
    }

    @Override
    public boolean matches(String url) {
        return false;
    }

    @Override
    public int priority() {
        return 0;
    }
}
