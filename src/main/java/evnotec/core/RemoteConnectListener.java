/*
 * Callbacks for a remote connection: connected, optional progress with quality, and status text.
 */
package evnotec.core;

public interface RemoteConnectListener {


    void onConnected();

    default void onProgress(int progress, int quality) {
    }

    void onStatus(String error);


}
