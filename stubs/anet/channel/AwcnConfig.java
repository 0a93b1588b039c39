// Stand-in for the network channel SDK's switches (anet.channel.AwcnConfig).
package anet.channel;

public class AwcnConfig {
    private static volatile boolean accsSessionCreateForbidden;

    /** Sets whether the channel may create its own ACCS session in the background. */
    public static void z3(boolean enabled) {
        accsSessionCreateForbidden = !enabled;
    }

    public static boolean isAccsSessionCreateForbidden() {
        return accsSessionCreateForbidden;
    }
}
