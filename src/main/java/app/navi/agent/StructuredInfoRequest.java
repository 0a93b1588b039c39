/*
 * Holds one pending structured-info request: its id, the buffer that receives the response
 * payload, and a latch released once a response with that id has been handled.
 */
package app.navi.agent;

import java.util.concurrent.CountDownLatch;

public class StructuredInfoRequest implements RequestContext {
    public final String requestId;
    public final StringBuilder resultBuffer;
    public final CountDownLatch doneLatch;
    public final AgentClientDelegate owner;

    public StructuredInfoRequest(AgentClientDelegate owner, String requestId, StringBuilder resultBuffer, CountDownLatch doneLatch) {
        this.owner = owner;
        this.requestId = requestId;
        this.resultBuffer = resultBuffer;
        this.doneLatch = doneLatch;
    }
}
