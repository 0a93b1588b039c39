package app.command;

/**
 * Receives each agent output message. AgentCore delivers through onMessage, which hands on to onAck.
 */
public interface Ack {

    void onAck(RequestOptions2 options);

    default void onMessage(RequestOptions2 options) {
        onAck(options);
    }
}
