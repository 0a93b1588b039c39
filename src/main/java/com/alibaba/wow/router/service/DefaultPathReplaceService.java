/*
 * Rewrites router URL strings before routing. init registers two replacement strategies sorted by
 * descending priority. forString applies only the first strategy whose matches accepts the URL. An
 * unmatched URL, any URL passed before init fills the list, and every Uri come back unchanged.
 */
package com.alibaba.wow.router.service;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.alibaba.wow.router.inner.replace.H5EnvReplacement;
import com.alibaba.wow.router.inner.replace.IUrlReplacement;
import com.alibaba.wow.router.inner.replace.OrangeReplacement;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/router/pathReplace")
public class DefaultPathReplaceService implements PathReplaceService {
    private static final String TAG = "DefaultPathReplaceService";

    private final List<IUrlReplacement> replacements = new ArrayList<>();

    @Override
    public void init(Context context) {
        replacements.add(new H5EnvReplacement());
        replacements.add(new OrangeReplacement());
        // List.sort is stable, so strategies with equal priority keep the order they were added
        // in.
        replacements.sort(DefaultPathReplaceService::comparePriority);
    }

    @Override
    public String forString(String url) {
        for (IUrlReplacement replacement : replacements) {
            if (replacement.matches(url)) {
                return replacement.replace(url);
            }
        }
        return url;
    }

    @Override
    public Uri forUri(Uri uri) {
        return uri;
    }

    /**
     * With priorities 5 and 10, comparing (5, 10) gives 10 - 5 = 5, which is positive, so the
     * priority-10 strategy sorts first.
     */
    private static int comparePriority(IUrlReplacement l, IUrlReplacement r) {
        // 数值大的优先级高
        return r.priority() - l.priority();
    }
}
