package com.alibaba.wow.flutter;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Route /wow/flutter_translucent: a Flutter page over the screen below it ("opaque=false" urls).
 * The see-through window comes from its theme in the manifest.
 */
@Route(path = "/wow/flutter_translucent")
public class FlutterTranslucentActivity extends FlutterBaseActivity {
}
