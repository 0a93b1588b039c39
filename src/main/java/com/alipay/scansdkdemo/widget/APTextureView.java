/*
 * A TextureView with the three standard view constructors, so it can be built in code or inflated
 * from XML; ToolsCaptureActivity builds one and hands it to the scan service as its display.
 */
package com.alipay.scansdkdemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/** The camera preview surface of the scan screens. */
public class APTextureView extends TextureView {
    public APTextureView(Context context) {
        super(context);
    }

    public APTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public APTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
