package com.taobao.themis.kernel.adapter;

import android.content.Context;
import android.os.Bundle;

import com.taobao.themis.kernel.basic.TMSAdapter;

import java.util.Map;

/** Opens a url outside the current container; true when the host took it. */
public interface INavigatorAdapter extends TMSAdapter {
    boolean j(Context context, String targetUrl, Bundle bundleData, Bundle bundleAppData, Map<String, ?> extraMap);
}
