package com.taobao.themis.kernel.adapter;

import android.content.Context;

import com.taobao.themis.kernel.basic.TMSAdapter;
import com.taobao.themis.kernel.page.ITMSPage;

/** Shares a page through the host. */
public interface IShareAdapter extends TMSAdapter {
    void V0(Context context, ITMSPage page, ShareConfig config, IShareListener shareListener);

    /** What to share. */
    class ShareConfig {
        public String title;
        public String url;
    }

    /** The outcome of a share. */
    interface IShareListener {
        void onResult(boolean success);
    }
}
