package com.taobao.themis.kernel.adapter;

import com.taobao.themis.kernel.TMSInstance;
import com.taobao.themis.kernel.basic.TMSAdapter;

/** The host's account, as the container asks for it per instance. */
public interface IAccountAdapter extends TMSAdapter {
    /** User id. */
    String g0(TMSInstance instance);

    /** Session token. */
    String n(TMSInstance instance);

    /** Whether the instance's user is signed in. */
    boolean h(TMSInstance instance);

    /** User nick. */
    String A0(TMSInstance instance);

    boolean isLogin();
}
