/*
 * Reports page visits to the host's tracker for each activity: appear and disappear marks, an
 * appear that also carries a page url, and extra string properties.
 */
package com.taobao.themis.kernel.adapter;

import android.app.Activity;

import com.taobao.themis.kernel.basic.TMSAdapter;

/** Page appear/disappear tracking of the host. */
public interface IUserTrackerAdapter extends TMSAdapter {
    void pageAppear(Activity activity);

    void uniAppPageAppear(Activity activity, String pageUrl);

    void pageDisappear(Activity activity);

    void updatePageProperties(Activity activity, java.util.Map<String, String> properties);
}
