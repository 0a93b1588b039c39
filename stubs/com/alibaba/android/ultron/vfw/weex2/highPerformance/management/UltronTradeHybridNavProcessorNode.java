// Stand-in for a navigation processor node of a Taobao module that is not part of this app.
package com.alibaba.android.ultron.vfw.weex2.highPerformance.management;

import com.taobao.android.nav.NavProcessor;
import com.taobao.android.nav.NavProcessorNode;

/** Node without filters: its processor applies to no navigation here. */
public class UltronTradeHybridNavProcessorNode extends NavProcessorNode {
    public UltronTradeHybridNavProcessorNode(NavProcessor processor) {
        super(processor);
    }
}
