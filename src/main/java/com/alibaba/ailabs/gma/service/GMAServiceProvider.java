/*
 * Content provider that leaves its creation entirely to the ARangerProvider base class.
 */
package com.alibaba.ailabs.gma.service;

import com.taobao.aranger.core.provider.ARangerProvider;

public class GMAServiceProvider extends ARangerProvider {

    private static final String TAG = "GMAServiceProvider";
    @Override
    public boolean onCreate() {
        return super.onCreate();
    }

}
