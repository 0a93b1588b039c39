// Stand-in for a navigation processor node of a Taobao module that is not part of this app.
package com.taobao.android.litecreator.sdk;

import com.taobao.android.nav.NavProcessor;
import com.taobao.android.nav.NavProcessorNode;

/** Node without filters: its processor applies to no navigation here. */
public class LiteCreatorNavProcessorNode extends NavProcessorNode {
    public LiteCreatorNavProcessorNode(NavProcessor processor) {
        super(processor);
    }
}
