package com.alibaba.wow.router.inner.pretreat;

import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.wow.router.ORouter;
import com.alibaba.wow.router.config.SchemeConfig;

import java.util.UUID;

public class FlutterPretreatment implements IPostcardPretreatment {
    private static final String OPAQUE_FALSE_QUERY = "opaque=false";

    @Override
    public Postcard pretreat(Postcard postcard) {
        boolean isOpaque = true;
        Uri uri = postcard.getUri();
        // This is a plain substring test on the raw query, so "xopaque=false" also selects
        // transparent mode.
        if (uri != null && uri.getQuery() != null && uri.getQuery().contains(OPAQUE_FALSE_QUERY)) {
            isOpaque = false;
        }

        // The path still holds the url without its query here and must be read before setPath
        // below overwrites it. "url_param" was put by WowPostcard.buildPostcard.
        postcard.withString("cached_engine_id", "flutter_boost_default_engine")
                .withBoolean("destroy_engine_with_activity", false)
                .withString("background_mode", isOpaque ? "opaque" : "transparent")
                .withString("url", postcard.getPath())
                .withSerializable("url_param", postcard.getExtras().getSerializable("url_param"))
                .withString("unique_id", UUID.randomUUID().toString() + "_" + postcard.getPath());
        postcard.withString(ORouter.INTERNAL_KEY, postcard.getPath());

        postcard.setGroup(SchemeConfig.GROUP_WOW);
        postcard.setPath(isOpaque ? SchemeConfig.PATH_FLUTTER : SchemeConfig.PATH_FLUTTER_TRANSLUCENT);

        return postcard;
    }

    @Override
    public boolean matches(Postcard postcard) {
        // IntentFilterPretreatment also matches these urls, since it takes every wowai url;
        // priority 10 against its 3 decides between them.
        return postcard != null && postcard.getUri() != null
                && SchemeConfig.SCHEME_WOWAI.equals(postcard.getUri().getScheme())
                && SchemeConfig.SCHEME_FLUTTER.equals(postcard.getUri().getHost());
    }

    @Override
    public int priority() {
        return 10;
    }
}
