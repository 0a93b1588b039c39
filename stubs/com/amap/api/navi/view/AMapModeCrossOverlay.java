// Stand-in for the AMap SDK (com.amap.api.navi.view): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;

/** Turns a model-cross buffer into a picture; with no renderer the buffer is decoded as an image. */
public class AMapModeCrossOverlay {
    public interface OnCreateBitmapFinish { void onGenerateComplete(Bitmap bitmap, int status); }

    public AMapModeCrossOverlay(Context context, AMap map) { }

    public void createModelCrossBitMap(byte[] buffer, OnCreateBitmapFinish callback) {
        Bitmap bitmap = buffer == null ? null : android.graphics.BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        if (callback != null) callback.onGenerateComplete(bitmap, bitmap == null ? -1 : 0);
    }
}
