/*
 * Answers Themis account queries with fixed values that ignore the instance passed in. Two methods
 * give constant strings, one gives null, and both boolean checks, isLogin included, report false.
 */
package com.alibaba.wow.webview.themis.adapter;

import androidx.annotation.Nullable;

import com.taobao.themis.kernel.TMSInstance;
import com.taobao.themis.kernel.adapter.IAccountAdapter;

public class WowAccountAdapter implements IAccountAdapter {
    @Override
    @Nullable
    public String g0(@Nullable TMSInstance tmsInstance) {
        return "demo_user";
    }

    @Override
    @Nullable
    public String n(@Nullable TMSInstance tmsInstance) {
        return null;
    }

    @Override
    public boolean h(@Nullable TMSInstance tmsInstance) {
        return false;
    }

    @Override
    @Nullable
    public String A0(@Nullable TMSInstance tmsInstance) {
        return "12345";
    }

    @Override
    public boolean isLogin() {
        // Reports not logged in, whatever the fixed strings above return.
        return false;
    }
}
