package com.taobao.android.waitpay;

import android.content.Context;
import android.content.Intent;

import com.taobao.android.nav.NavProcessor;

/**
 * Processor of navigations to the wait-pay page. This app has no wait-pay page, so the navigation
 * goes on unchanged.
 */
public class TBWaitPayNavProcessor implements NavProcessor {
    @Override
    public boolean process(Intent intent, Context context) {
        return true;
    }
}
