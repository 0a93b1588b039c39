// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.strategy.terminal;

/** The strategy the SDK currently applies. */
public interface ITerminalStrategy {
    boolean isEnabled();

    long getRefreshIntervalMs();
}
