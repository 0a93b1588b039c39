// Stand-in for the Flutter engine's view (io.flutter.embedding.android.FlutterView). No Flutter
// engine runs here: it is a plain FrameLayout that hosts the app's embedded views.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {
    public FlutterView(Context context) {
        super(context);
    }
}
