// Stand-in for a navigation processor node of a Taobao module that is not part of this app.
package anet.channel.session.dns;

import com.taobao.android.nav.NavProcessor;
import com.taobao.android.nav.NavProcessorNode;

/** Node without filters: its processor applies to no navigation here. */
public class DnsNavProcessorNode extends NavProcessorNode {
    public DnsNavProcessorNode(NavProcessor processor) {
        super(processor);
    }
}
