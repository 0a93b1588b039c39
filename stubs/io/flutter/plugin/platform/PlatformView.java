// Stand-in for the Flutter engine's platform view (io.flutter.plugin.platform.PlatformView): an
// Android view shown inside a Flutter screen.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
