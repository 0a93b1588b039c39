/*
 * For wowai urls, first asks the system whether any activity's intent filter handles the uri as
 * ACTION_VIEW, and if one does, starts it directly. pretreat returns null when that start succeeds
 * and returns the unchanged postcard otherwise.
 */
package com.alibaba.wow.router.inner.pretreat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.wow.router.config.SchemeConfig;

import java.util.List;

public class IntentFilterPretreatment implements IPostcardPretreatment {
    @SuppressLint("QueryPermissionsNeeded")
    private boolean tryExternalIntent(Postcard postcard) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(postcard.getUri());
        // The postcard's extras, including WowPostcard's url_param map, go along on the external
        // intent.
        intent.putExtras(postcard.getExtras());
        PackageManager manager = postcard.getContext().getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
        // An empty result or a failed start both fall through to false, leaving the postcard for
        // normal routing.
        if (!infos.isEmpty()) {
            try {
                postcard.getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                //donothing
            }
        }
        return false;
    }

    @Override
    public Postcard pretreat(Postcard postcard) {
        return tryExternalIntent(postcard) ? null : postcard;
    }

    @Override
    public boolean matches(Postcard postcard) {
        return postcard != null && postcard.getUri() != null && SchemeConfig.SCHEME_WOWAI.equals(postcard.getUri().getScheme());
    }

    @Override
    public int priority() {
        return 3;
    }
}
