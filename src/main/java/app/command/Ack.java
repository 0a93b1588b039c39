package app.command;

/**
 * Marker interface with no methods.
 */
public interface Ack {

}
