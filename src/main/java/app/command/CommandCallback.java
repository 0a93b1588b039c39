/*
 * Receives a command's final reply or error, with optional progress reports in between.
 */
package app.command;

public interface CommandCallback {
    void onSuccess(int errCode, String message, Object result);
    void onProgress(int errCode, String message, Object progress);
    void onError(int errCode, String message);
}
