// Stand-in for the legacy security guard SDK's initializer.
package com.taobao.wireless.security.sdk.initialize;

import android.content.Context;

public interface IInitializeComponent {
    interface IInitFinishListener {
        void onError();

        void onSuccess();
    }

    /** 0 on success. */
    int initialize(Context context);

    void initializeAsync(Context context);

    void registerInitFinishListener(IInitFinishListener listener);
}
