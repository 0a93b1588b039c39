package com.taobao.android.nav;

import android.content.Context;
import android.content.Intent;

/**
 * One step of a navigation chain. It may change the intent; returning false stops the chain
 * (the navigation was handled or must not go on).
 */
public interface NavProcessor {

    boolean process(Intent intent, Context context);
}
