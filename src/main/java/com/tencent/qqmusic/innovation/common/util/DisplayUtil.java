/*
 * Reads the default display's pixel width and height once, when the class loads, through the
 * global context's window service.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;
import android.view.WindowManager;

import com.tencent.qqmusic.module.common.Global;

public final class DisplayUtil 
{
    public static int getWidth()
    {
        return width;
    }
    public static int getHeight()
    {
        return height;
    }

    private static int width = 320, height = 480;
    /**
     * Runs after the field initializer, so 320 and 480 are overwritten; the getters return this
     * one snapshot.
     */
    static
    {
        WindowManager wm = 
            (WindowManager) Global.getContext().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
    }
}
