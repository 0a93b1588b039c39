package com.alipay.glass.ui;

import android.content.Context;

/** Makes the glass UI of one glasses maker. */
public interface IGlassUIFactory {
    IGlassUI createGlassUI(Context context);
}
