// Stand-in for the host app's system bar helper (com.taobao.tao.util.SystemBarDecorator):
// h(context) is the status bar height the framework declares.
package com.taobao.tao.util;

import android.content.Context;

public class SystemBarDecorator {
    public static int h(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
