// Stand-in for a navigation processor of a Taobao module that is not part of this app.
package com.taobao.android.detail2.core.framework;

import android.content.Context;
import android.content.Intent;

import com.taobao.android.nav.NavProcessor;

/** The module is absent, so the navigation goes on unchanged. */
public class NewDetailShareNavProcessor implements NavProcessor {
    @Override
    public boolean process(Intent intent, Context context) {
        return true;
    }
}
