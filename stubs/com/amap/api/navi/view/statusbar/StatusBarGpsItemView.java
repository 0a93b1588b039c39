// Stand-in for the AMap SDK (com.amap.api.navi.view.statusbar): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.view.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The GPS signal icon of the navigation status bar; with no engine it only shows its image. */
public class StatusBarGpsItemView extends ImageView {
    public StatusBarGpsItemView(Context context) { super(context); }
    public StatusBarGpsItemView(Context context, AttributeSet attrs) { super(context, attrs); }
}
