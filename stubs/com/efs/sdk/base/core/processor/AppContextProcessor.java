// Stand-in for the efs reporting SDK's AppContextProcessor (not served by any registry): the processor that adds the app's package to a log.
package com.efs.sdk.base.core.processor;

import android.content.Context;

import com.efs.sdk.base.framework.processor.ILogProcessor;
import com.efs.sdk.base.protocol.ILogProtocol;

public class AppContextProcessor implements ILogProcessor {
    private final Context context;

    public AppContextProcessor(Context context) {
        this.context = context;
    }

    @Override
    public void process(ILogProtocol log) {
        if (context != null) {
            log.putParam("app", "pkg", context.getPackageName());
        }
    }
}
