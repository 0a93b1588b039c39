// Stand-in for the efs reporting SDK's ILogProcessor (not served by any registry): a step that adds fields to each log before it is sent.
package com.efs.sdk.base.framework.processor;

import com.efs.sdk.base.protocol.ILogProtocol;

public interface ILogProcessor {
    void process(ILogProtocol log);
}
