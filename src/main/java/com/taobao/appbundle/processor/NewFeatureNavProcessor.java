package com.taobao.appbundle.processor;

import android.content.Context;
import android.content.Intent;

import com.taobao.android.nav.NavProcessor;

/**
 * Navigation processor for pages of features delivered as app bundles. The module that would take these pages over is not part of
 * this app, so a matching navigation goes on unchanged.
 */
public class NewFeatureNavProcessor implements NavProcessor {
    @Override
    public boolean process(Intent intent, Context context) {
        return true;
    }
}
