/*
 * Method-free type passed to CommandResultListener.onResult alongside a Payload.
 */
package app.command;

public interface ResultInfo {

}
