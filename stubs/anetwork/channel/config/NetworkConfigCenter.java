// Stand-in for the network SDK's switches (anetwork.channel.config.NetworkConfigCenter):
// L/F0 = multi-path on/set, G/A0 = QUIC on/set.
package anetwork.channel.config;

public class NetworkConfigCenter {
    private static volatile boolean multiPathEnabled;
    private static volatile boolean quicEnabled;

    public static boolean L() {
        return multiPathEnabled;
    }

    public static void F0(boolean enabled) {
        multiPathEnabled = enabled;
    }

    public static boolean G() {
        return quicEnabled;
    }

    public static void A0(boolean enabled) {
        quicEnabled = enabled;
    }
}
