/*
 * Passes two service classes to OneServiceProvider.registerPlugin when init() runs,
 * RecordSoundService first and RecordFileService second, and @Keep protects the class from
 * shrinking.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.oneservice.core.OneServiceProvider;
import com.alibaba.wow.record.api.service.RecordFileService;
import com.alibaba.wow.record.api.service.RecordSoundService;

@Keep
public class OneServiceProvider$$Init$$wow_record {

    public static void init() {
        OneServiceProvider.registerPlugin(RecordSoundService.class);
        OneServiceProvider.registerPlugin(RecordFileService.class);
    }
}
