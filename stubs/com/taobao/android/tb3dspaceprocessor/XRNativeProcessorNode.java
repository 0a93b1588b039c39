// Stand-in for a navigation processor node of a Taobao module that is not part of this app.
package com.taobao.android.tb3dspaceprocessor;

import com.taobao.android.nav.NavProcessor;
import com.taobao.android.nav.NavProcessorNode;

/** Node without filters: its processor applies to no navigation here. */
public class XRNativeProcessorNode extends NavProcessorNode {
    public XRNativeProcessorNode(NavProcessor processor) {
        super(processor);
    }
}
