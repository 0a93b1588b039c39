// Stand-in for the efs reporting SDK's IWPKLogListener (not served by any registry): a listener of each log reported.
package com.efs.sdk.base.listener;

import com.efs.sdk.base.protocol.ILogProtocol;

public interface IWPKLogListener {
    void onLog(ILogProtocol log);
}
