package com.taobao.vividsocial.upgrade;

import android.content.Context;
import android.content.Intent;

import com.taobao.android.nav.NavProcessor;

/**
 * Navigation processor for comment dialog pages. The module that would take these pages over is not part of
 * this app, so a matching navigation goes on unchanged.
 */
public class CommentDialogUpgradeNavProcessor implements NavProcessor {
    @Override
    public boolean process(Intent intent, Context context) {
        return true;
    }
}
