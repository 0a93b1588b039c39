package com.tencent.qqmusic.innovation.common.util;

import android.content.res.AssetManager;

public class Resource {

    public static String getString(int resId) {
        return UtilContext.getContext().getString(resId);
    }

    public static AssetManager getAssets() {
        return UtilContext.getContext().getAssets();
    }
}
