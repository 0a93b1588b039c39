/*
 * Performs one command and reports through the callback, which CommandDispatcher wraps with a
 * timeout.
 */
package app.command;

public interface CommandHandler {
    void handle(CommandRequest request, CommandCallback callback);
}
