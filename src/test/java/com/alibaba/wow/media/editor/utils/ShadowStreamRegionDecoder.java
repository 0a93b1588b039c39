package com.alibaba.wow.media.editor.utils;

import android.graphics.BitmapRegionDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the native region decoder behind BitmapRegionDecoder.newInstance(InputStream) (API 31), which
 * Robolectric does not shadow (it gives null): hands on to Robolectric's decoder for the stream overloads.
 */
@Implements(BitmapRegionDecoder.class)
public class ShadowStreamRegionDecoder extends ShadowBitmapRegionDecoder {

    @Implementation
    protected static BitmapRegionDecoder newInstance(InputStream stream) throws IOException {
        return newInstance(stream, false);
    }
}
